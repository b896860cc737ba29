/*
 * Holds one coupon's text fields, four int amounts and two display flags, with plain getters and
 * setters and no logic linking them. It does not implement Serializable. Java serialization of a
 * coupon, or of any object graph that contains one, throws NotSerializableException.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

public class CouponBean {

    private String id;
    private String couponName;
    private String title;
    private String couponType;
    private String startTime;
    private String endTime;
    private String useMsg;
    /**
     * The four amounts are independent ints. actuallyValue is stored and never derived here from
     * couponValue, maxValue or useCondition, so a caller that changes one must set the others
     * itself. Any amount never set reads as 0.
     */
    private int couponValue;
    private int maxValue;
    private int useCondition;
    private int actuallyValue;
    /**
     * check and showUseMsg both start false and change only through their setters.
     */
    private boolean check;
    private boolean showUseMsg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUseMsg() {
        return useMsg;
    }

    public void setUseMsg(String useMsg) {
        this.useMsg = useMsg;
    }

    public int getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(int couponValue) {
        this.couponValue = couponValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getUseCondition() {
        return useCondition;
    }

    public void setUseCondition(int useCondition) {
        this.useCondition = useCondition;
    }

    public int getActuallyValue() {
        return actuallyValue;
    }

    public void setActuallyValue(int actuallyValue) {
        this.actuallyValue = actuallyValue;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isShowUseMsg() {
        return showUseMsg;
    }

    public void setShowUseMsg(boolean showUseMsg) {
        this.showUseMsg = showUseMsg;
    }
}
