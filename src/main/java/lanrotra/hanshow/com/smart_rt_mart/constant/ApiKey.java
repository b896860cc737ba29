/*
 * Holds the Google Places API key and an SDK app ID as constants.
 */
package lanrotra.hanshow.com.smart_rt_mart.constant;

public class ApiKey {

    //google地图key
    public static final String KEY_GOOGLE_PLACES_APIKEY = "YOUR_GOOGLE_PLACES_API_KEY";

    public static final String KEY_BUGLY_ID = "YOUR_BUGLY_APP_ID"; //Bugly
}
