/*
 * Address-component type names as used in Google Places results, for picking out the province,
 * city, route, street number and postal code.
 */
package lanrotra.hanshow.com.smart_rt_mart.constant;

public class PlaceComponentTypeConstant {

    public static final String LEVEL1 = "administrative_area_level_1"; //省
    public static final String LEVEL3 = "administrative_area_level_3"; //市
    public static final String POLITICAL = "political"; //市
    public static final String ROUTE = "route"; //路
    public static final String STREET_NUMBER = "street_number"; //号
    public static final String POSTALCODE = "postal_code"; //邮编

}
