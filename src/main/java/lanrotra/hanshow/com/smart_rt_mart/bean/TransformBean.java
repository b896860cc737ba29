/*
 * Wraps a single string in data, which is null until set, with a plain getter and setter.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

public class TransformBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
