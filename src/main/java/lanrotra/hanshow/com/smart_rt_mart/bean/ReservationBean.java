/*
 * Describes one reservation: its ids and status, the activity, the store with its address and
 * phone, the booked day and time range, the commit, admission and leave times, a mark, and the
 * attached children. All values are strings, or a list of a one-field nested type. Each accessor
 * stores or returns its value unchanged, with no parsing or checks.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.util.List;

public class ReservationBean {

    private String reservesId;
    private String code;
    private String status;
    /**
     * activityMold is a string here and in ReservationSubmitBean, so a value read here can be
     * handed to that class's setter unchanged.
     */
    private String activityMold;
    private String activityName;
    private String storeId;
    private String storeName;
    private String address;
    private String telephone;
    /**
     * day, startTime and endTime are separate strings. Nothing here combines them or checks that
     * startTime comes before endTime.
     */
    private String day;
    private String startTime;
    private String endTime;
    /**
     * commitTime, admissionTime and leaveTime are independent of each other and of the booked
     * range, and each stays null if never set.
     */
    private String commitTime;
    private String admissionTime;
    private String leaveTime;
    private String mark;
    /**
     * The list is stored and returned by reference, so adding to the list obtained from
     * getChildrenVoList changes this reservation. It is null until set.
     */
    private List<ChildrenVoListBean> childrenVoList;

    public String getReservesId() {
        return reservesId;
    }

    public void setReservesId(String reservesId) {
        this.reservesId = reservesId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getActivityMold() {
        return activityMold;
    }

    public void setActivityMold(String activityMold) {
        this.activityMold = activityMold;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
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

    public String getCommitTime() {
        return commitTime;
    }

    public void setCommitTime(String commitTime) {
        this.commitTime = commitTime;
    }

    public String getAdmissionTime() {
        return admissionTime;
    }

    public void setAdmissionTime(String admissionTime) {
        this.admissionTime = admissionTime;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public List<ChildrenVoListBean> getChildrenVoList() {
        return childrenVoList;
    }

    public void setChildrenVoList(List<ChildrenVoListBean> childrenVoList) {
        this.childrenVoList = childrenVoList;
    }

    /**
     * Holds only a child's name. ReservationSubmitBean sends children as an id list, but no id is
     * kept here.
     */
    public static class ChildrenVoListBean {

        private String childrenName;

        public String getChildrenName() {
            return childrenName;
        }

        public void setChildrenName(String childrenName) {
            this.childrenName = childrenName;
        }
    }
}
