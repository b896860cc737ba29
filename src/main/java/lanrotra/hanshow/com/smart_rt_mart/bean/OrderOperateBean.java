/*
 * Holds one order operation record as three text values (status, time and driver phone) with plain
 * getters and setters and no checks. Each field stays null until its setter runs.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

public class OrderOperateBean {

    private String status;
    private String operateTime;
    private String driverPhone;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }
}
