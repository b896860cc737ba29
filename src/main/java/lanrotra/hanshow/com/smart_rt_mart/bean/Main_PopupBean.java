/*
 * Plain data holder for a popup entry: activity name, times, type and content, an image address,
 * jump settings, pop and use types, channel, status, location, a preview address and an attached
 * coupon. Every value is kept exactly as given, with no parsing, validation or defaults. Each
 * getter returns what was last set, or null if nothing was.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

public class Main_PopupBean {

    private String activityName;
    /**
     * Start and end times are kept as strings. Nothing here parses or compares them, so their
     * format is whatever the caller supplies.
     */
    private String activityStartTime;
    private String activityEndTime;
    private String activityType;
    private String activityContent;

    private String imgUrl;

    /**
     * The three skip fields are independent strings; the bean does not check that skipContent or
     * skipContentExtend matches skipType.
     */
    private String skipType;
    private String skipContent;
    private String skipContentExtend;
    private String popType;
    private String useType;
    private String activityContentExtend;
    private String channelType;
    /**
     * The only non-String field; it stays null unless setCouponDTO is called.
     */
    private CouponBean couponDTO;

    private String activityStatus;
    private String location;

    private String htmlPreviewAddress;


    /**
     * Returns the stored CouponBean object itself, so changes made through it are visible in this
     * bean.
     */
    public CouponBean getCouponDTO() {
        return couponDTO;
    }

    public void setCouponDTO(CouponBean couponDTO) {
        this.couponDTO = couponDTO;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public String getActivityEndTime() {
        return activityEndTime;
    }

    public void setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    /**
     * Pairs with activityContent but is stored and returned separately, with no link between the
     * two.
     */
    public String getActivityContentExtend() {
        return activityContentExtend;
    }

    public void setActivityContentExtend(String activityContentExtend) {
        this.activityContentExtend = activityContentExtend;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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

    /**
     * Like the other skip fields, returned unchanged with no check against skipType.
     */
    public String getSkipContentExtend() {
        return skipContentExtend;
    }

    public void setSkipContentExtend(String skipContentExtend) {
        this.skipContentExtend = skipContentExtend;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getPopType() {
        return popType;
    }

    public void setPopType(String popType) {
        this.popType = popType;
    }

    public String getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Kept as a plain string, like imgUrl; nothing here checks its form.
     */
    public String getHtmlPreviewAddress() {
        return htmlPreviewAddress;
    }

    public void setHtmlPreviewAddress(String htmlPreviewAddress) {
        this.htmlPreviewAddress = htmlPreviewAddress;
    }
}
