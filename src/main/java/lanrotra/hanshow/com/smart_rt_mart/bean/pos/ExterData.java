/*
 * Plain holder for one title/content pair that belongs to a tender's extra data. Both strings are
 * stored exactly as given, with no checks or defaults.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean.pos;

/**
 * @export response
 * @about 支付方式的附加信息
 */
public class ExterData {

    private String title;//名称
    private String content;//内容

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
