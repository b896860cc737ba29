/*
 * Models a selectable day with its hour slots: each day has a numeric day value, a name, display
 * text, a check flag and a list of HourBean entries, and each HourBean turns its hour into a
 * one-hour label.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.util.List;

public class TimeSelectBean {

    private long day;
    private String dayName;
    private String showTxt;
    private List<HourBean> hours;
    /**
     * The day's check flag and each hour's flag are separate fields, so setting one never changes
     * the others.
     */
    private boolean check;

    public long getDay() {
        return day;
    }

    public void setDay(long day) {
        this.day = day;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public String getShowTxt() {
        return showTxt;
    }

    public void setShowTxt(String showTxt) {
        this.showTxt = showTxt;
    }

    public List<HourBean> getHours() {
        return hours;
    }

    public void setHours(List<HourBean> hours) {
        this.hours = hours;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public static class HourBean {

        private int hour;
        private boolean check;

        /**
         * 显示的时间段，如 9:00 - 10:00
         */
        public String getShowText() {
            // Builds the label by plain concatenation with no padding or wrap-around: hour 8 gives
            // "8:00 - 9:00" and hour 23 gives "23:00 - 24:00".
            return hour + ":00 - " + (hour + 1) + ":00";
        }

        public int getHour() {
            return hour;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
