/*
 * Holds one banner: an image URL string and a skipType plus skipContent pair meant to be read
 * together. All three are stored as given and none is interpreted here.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

public class Main_BannerBean {

    private String bannerImgUrl;
    private String skipType;
    private String skipContent;

    public String getBannerImgUrl() {
        return bannerImgUrl;
    }

    public void setBannerImgUrl(String bannerImgUrl) {
        this.bannerImgUrl = bannerImgUrl;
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
