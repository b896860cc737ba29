/*
 * Holds an entry with id, code and name strings plus a check flag that starts false. The accessors
 * store and return fields unchanged, and nothing here links the flag of one entry to any other
 * entry.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

public class UnifyCodeBean {

    private String id;
    private String code;
    private String name;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
