/*
 * Pairs a type string with a content string. Both are null until set, and the accessors only store
 * and return them.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

public class PaymentActivityBean {

    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
