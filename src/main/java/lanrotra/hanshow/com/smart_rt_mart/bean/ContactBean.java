/*
 * Serializable record of one contact person, with a check flag beside the data fields; every
 * accessor reads or writes its field directly.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.io.Serializable;

public class ContactBean implements Serializable {

    private String id;
    private String name;
    private String gender;
    private String birthday;
    private String relations;
    /**
     * check is not transient, so its state travels with a serialized copy; it starts false until
     * setCheck changes it.
     */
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRelations() {
        return relations;
    }

    public void setRelations(String relations) {
        this.relations = relations;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
