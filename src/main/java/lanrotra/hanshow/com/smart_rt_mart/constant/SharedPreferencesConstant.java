/*
 * Key names for values stored in SharedPreferences, including the city data.
 */
package lanrotra.hanshow.com.smart_rt_mart.constant;

public class SharedPreferencesConstant {
    public static final String CLIENTSERVICE = "client_service";
    public static final String SALEAFTER = "customerService";
    public static final String KEY_CITYDATA = "cityData"; //城市数据的key
}
