/*
 * Holds one store's id, name, address, code, distance and a check flag. It implements Serializable
 * so an instance can be written with Java serialization, and its accessors just store and return
 * fields.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.io.Serializable;

public class StoreBean implements Serializable {

    private String id;
    private String name;
    private String address;
    private String storeCode;
    /**
     * distance is text, so sorting stores by it needs parsing; comparing the strings directly
     * would put "10" before "9".
     */
    private String distance;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
