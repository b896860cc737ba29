/*
 * Describes a city by name and a bounding box given by two LatLonBean corners. It is Serializable
 * along with its corners, so it can be passed or stored whole. initCity builds a fresh default on
 * each call, so callers may change the result without touching other copies.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import android.content.Context;
import java.io.Serializable;

public class CityBean implements Serializable {

    private String cityName;
    private LatLonBean sw;
    private LatLonBean ne;

    /**
     * 默认城市（台北市），没有选过城市时使用；sw/ne 为城市范围的西南角/东北角
     */
    public static CityBean initCity(Context context) {
        CityBean cityBean = new CityBean();
        cityBean.setCityName("台北市");
        LatLonBean sw = new LatLonBean();
        sw.setLat(24.9605);
        sw.setLon(121.4571);
        LatLonBean ne = new LatLonBean();
        ne.setLat(25.2102);
        ne.setLon(121.6659);
        cityBean.setSw(sw);
        cityBean.setNe(ne);
        return cityBean;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public LatLonBean getSw() {
        return sw;
    }

    public void setSw(LatLonBean sw) {
        this.sw = sw;
    }

    public LatLonBean getNe() {
        return ne;
    }

    public void setNe(LatLonBean ne) {
        this.ne = ne;
    }

    public static class LatLonBean implements Serializable {

        /**
         * Coordinates are in degrees, and a new LatLonBean starts at 0, 0 until set.
         */
        private double lat;
        private double lon;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }
    }
}
