/*
 * Pairs an int id and a name with a check flag, all given at construction and changeable
 * afterwards through setters.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

public class CustomerOpinionBean {

    private int id;
    private String name;
    private boolean check;

    /**
     * Declaring this constructor removes Java's implicit no-argument constructor, so every
     * instance must be built with all three values.
     */
    public CustomerOpinionBean(int id, String name, boolean check) {
        this.id = id;
        this.name = name;
        this.check = check;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
