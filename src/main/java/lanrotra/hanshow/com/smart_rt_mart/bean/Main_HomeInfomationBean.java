/*
 * Holds one information item: a title and a skipType plus skipContent pair stored as given. Its
 * shape matches Main_BannerBean, with a title in place of the image URL.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

public class Main_HomeInfomationBean {

    private String title;
    private String skipType;
    private String skipContent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSkipType() {
        return skipType;
    }

    public void setSkipType(String skipType) {
        this.skipType = skipType;
    }

    public String getSkipContent() {
        return skipContent;
    }

    public void setSkipContent(String skipContent) {
        this.skipContent = skipContent;
    }
}
