/*
 * Carries a latitude and longitude as primitive doubles, so an unset instance holds 0.0 for both
 * rather than null.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

public class RequestStoreBean {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
