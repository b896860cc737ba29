/*
 * Holds one reservable activity with its store details and a two-level schedule: a list of days,
 * each holding a list of time slots. The outer bean and both nested slot types implement
 * Serializable. A whole tree therefore serializes only if every list and element it holds at
 * runtime is serializable too, including the WebBean items in details. Every accessor just reads
 * or writes its field. Nothing is checked, copied or derived, so callers must handle null strings
 * and lists themselves.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.io.Serializable;
import java.util.List;

public class ConmmonReservationListBean implements Serializable {

    private String activityId;
    private String activityName;
    private String venueId;
    private String storeId;
    private String storeName;
    private String address;
    private String telephone;
    private String link;
    private String startTime;
    private String endTime;
    private String timeDescribe;
    private String maxPlayTime;
    /**
     * surplus is kept as text here, while each TimeVoListBean keeps its own surplus as an int. The
     * two are separate fields and neither is computed from the other.
     */
    private String surplus;
    /**
     * distance and maxReservesNumber are primitives, so an unset value reads as 0 rather than
     * null, and a caller cannot tell an absent value from an explicit zero.
     */
    private int distance;
    private int maxReservesNumber;
    /**
     * Both lists are stored and handed back by reference. Adding to or clearing a list obtained
     * from a getter changes this bean's contents.
     */
    private List<WebBean> details;
    private List<ReservesTimeVoListBean> reservesTimeVoList;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getVenueId() {
        return venueId;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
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

    public String getTimeDescribe() {
        return timeDescribe;
    }

    public void setTimeDescribe(String timeDescribe) {
        this.timeDescribe = timeDescribe;
    }

    public String getMaxPlayTime() {
        return maxPlayTime;
    }

    public void setMaxPlayTime(String maxPlayTime) {
        this.maxPlayTime = maxPlayTime;
    }

    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getMaxReservesNumber() {
        return maxReservesNumber;
    }

    public void setMaxReservesNumber(int maxReservesNumber) {
        this.maxReservesNumber = maxReservesNumber;
    }

    /**
     * Returns the stored list itself, not a copy; it is null until setDetails has been called.
     */
    public List<WebBean> getDetails() {
        return details;
    }

    public void setDetails(List<WebBean> details) {
        this.details = details;
    }

    public List<ReservesTimeVoListBean> getReservesTimeVoList() {
        return reservesTimeVoList;
    }

    public void setReservesTimeVoList(List<ReservesTimeVoListBean> reservesTimeVoList) {
        this.reservesTimeVoList = reservesTimeVoList;
    }

    /**
     * One day of the schedule. Its check flag is separate from the check flags of its slots, so
     * marking a slot does not mark the day, or the reverse, unless a caller sets both.
     */
    public static class ReservesTimeVoListBean implements Serializable {

        private String day;
        private List<TimeVoListBean> timeVoList;
        private boolean check;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public List<TimeVoListBean> getTimeVoList() {
            return timeVoList;
        }

        public void setTimeVoList(List<TimeVoListBean> timeVoList) {
            this.timeVoList = timeVoList;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        /**
         * One time slot within a day. Its surplus is an int that reads 0 when unset, and its check
         * flag starts false.
         */
        public static class TimeVoListBean implements Serializable {

            private String time;
            private int surplus;
            private boolean check;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public int getSurplus() {
                return surplus;
            }

            public void setSurplus(int surplus) {
                this.surplus = surplus;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
