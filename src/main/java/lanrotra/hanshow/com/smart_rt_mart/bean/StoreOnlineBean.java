/*
 * Describes a store's online ordering data: its id and name, a delivery window as two text times,
 * an arrival time and a reserve date number, all stored and returned unchanged.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

public class StoreOnlineBean {

    private String storeId;
    private String storeName;
    /**
     * The window bounds are strings, so comparing them with another time requires parsing first.
     */
    private String deliveryBeginTimeStr;
    private String deliveryEndTimeStr;
    private String arriveTime;
    /**
     * reserveDate is a primitive int, so an unset value reads as 0 rather than null.
     */
    private int reserveDate;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getDeliveryBeginTimeStr() {
        return deliveryBeginTimeStr;
    }

    public void setDeliveryBeginTimeStr(String deliveryBeginTimeStr) {
        this.deliveryBeginTimeStr = deliveryBeginTimeStr;
    }

    public String getDeliveryEndTimeStr() {
        return deliveryEndTimeStr;
    }

    public void setDeliveryEndTimeStr(String deliveryEndTimeStr) {
        this.deliveryEndTimeStr = deliveryEndTimeStr;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public int getReserveDate() {
        return reserveDate;
    }

    public void setReserveDate(int reserveDate) {
        this.reserveDate = reserveDate;
    }
}
