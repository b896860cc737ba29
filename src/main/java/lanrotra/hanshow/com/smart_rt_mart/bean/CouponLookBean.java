/*
 * A reduced coupon record holding an id, title, type and two int amounts, kept separate from
 * CouponBean; nothing here converts between the two, so copying fields across is left to callers.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

public class CouponLookBean {

    private String id;
    private String title;
    private String couponType;
    /**
     * Both amounts are primitive ints that read 0 when never set.
     */
    private int couponValue;
    private int maxValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public int getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(int couponValue) {
        this.couponValue = couponValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
}
