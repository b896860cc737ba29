/*
 * Holds one address component as a long name, a short name and a list of type strings, with plain
 * getters and setters and no defaults, so every field may be null.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.util.List;

public class AddressComponentBean {

    private String long_name;
    private String short_name;
    private List<String> types;

    public String getLong_name() {
        return long_name;
    }

    public void setLong_name(String long_name) {
        this.long_name = long_name;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }
}
