/*
 * Accepts a TLS hostname only when it exactly matches an entry in a fixed host list and the
 * platform's default hostname verifier also accepts it for the session's certificate, which it
 * fetches once at class load.
 */
package lanrotra.hanshow.com.smart_rt_mart.http;

import android.text.TextUtils;

import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class BaseHostnameVerifier implements HostnameVerifier{

    private static String VERIFY_HOST_NAME = "shop.example";

    private static String[] VERIFY_HOST_NAME_ARRAY = new String[]{
       "shop-test.example","d-shop.example","uat-shop.example","shop.example","maps.googleapis.com",
    };

    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {

        // Null or empty hostnames are rejected before either check runs.
        if (TextUtils.isEmpty(hostname)){
            return false;
        }

        // Only hosts on the whitelist are accepted
        return Arrays.asList(VERIFY_HOST_NAME_ARRAY).contains(hostname)
                && PLATFORM_VERIFIER.verify(hostname, session);
    }
}
