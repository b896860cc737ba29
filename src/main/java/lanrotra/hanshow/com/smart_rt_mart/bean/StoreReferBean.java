/*
 * Holds a store's name, address, business hours and phone, each a string that is null until set.
 * Business hours are a single text value, so any check of whether a time falls inside them must
 * parse that value first.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

public class StoreReferBean {

    private String name;
    private String address;
    private String businessHours;
    private String phone;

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

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
