/*
 * Collects what a reservation request sends: merchant, member and store ids, the member's name and
 * phone, the venue and activity, a time range and the chosen children's ids. It is a plain mutable
 * holder in which each setter stores its argument as given and no field is checked or derived.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.util.List;

public class ReservationSubmitBean {

    private String merchantId;
    private String memberId;
    /**
     * memberName and memberTelephone are set alongside memberId, and nothing here derives them
     * from it.
     */
    private String memberName;
    private String memberTelephone;
    private String storeId;
    private String venueId;
    private String activityId;
    private String activityMold;
    /**
     * startTime and endTime are free text with no format or order enforced, so a caller must
     * supply them in the form the receiver expects.
     */
    private String startTime;
    private String endTime;
    /**
     * Children are referenced by id only. The list is kept by reference, and an empty or null list
     * is stored as given.
     */
    private List<String> childrenIdList;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberTelephone() {
        return memberTelephone;
    }

    public void setMemberTelephone(String memberTelephone) {
        this.memberTelephone = memberTelephone;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getVenueId() {
        return venueId;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityMold() {
        return activityMold;
    }

    public void setActivityMold(String activityMold) {
        this.activityMold = activityMold;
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

    public List<String> getChildrenIdList() {
        return childrenIdList;
    }

    public void setChildrenIdList(List<String> childrenIdList) {
        this.childrenIdList = childrenIdList;
    }
}
