/*
 * Checks the addresses the personal tab opens. These are H5 pages built from the member's bonus
 * and point figures, outside links that open without login, and a customer service dial that uses
 * the number stored under client_service in the login preferences. URLs are read either from the
 * WebView shadow's last loaded URL or from the started intent's url extra. fetch() confirms that
 * the in-app pages are served.
 */
package lanrotra.hanshow.com.smart_rt_mart.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.H5Activity;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;

/** Bonus and points pages, outside pages, customer service: the addresses the personal tab builds. */
public class WebPagesTest extends MemberTest {

    @Test
    public void bonusAndPointPagesCarryTheMembersFigures() throws Exception {
        MainActivity main = personalTab();
        main.findViewById(R.id.fragment_personal_level_layout).performClick();
        H5Activity bonus = next(main, H5Activity.class);
        String url = shadowOf((WebView) bonus.findViewById(R.id.h5_webview)).getLastLoadedUrl();
        // Only the prefix up to timestamp= is compared, because the timestamp differs on each run;
        // the securityKey comes from the server's member record, and the usable bonus 120 equals
        // 40 carried from last year plus 80 from this year.
        assertTrue(url, url.startsWith(server.url() + "/agreement/memberBonus/member_bonus.html?myUsableDividend=120&myUsableDividendLast=40&myUsableDividendThis=80&dividendLastYear=2024&dividendThisYear=2025&memberId=10001&securityKey="
                + server.state().memberById("10001").securityKey + "&timestamp="));
        assertTrue(fetch(url).contains("我的紅利"));
        assertShows(bonus.findViewById(R.id.h5_title), main.getString(R.string.红利));

        main.findViewById(R.id.fragment_personal_integral_layout).performClick();
        H5Activity points = next(main, H5Activity.class);
        url = shadowOf((WebView) points.findViewById(R.id.h5_webview)).getLastLoadedUrl();
        // The point URL has no time-dependent part, so it is compared whole: 35 points as the tab
        // shows, and coin=10.
        assertEquals(server.url() + "/agreement/point/my-point.html?myPointNum=35&coin=10", url);
        assertTrue(fetch(url).contains("我的集點"));
    }

    @Test
    public void outsidePagesOpenWithoutLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_layout4).performClick();
        // entries and urls are matched by index; each click must start H5Activity carrying that
        // index's url extra.
        int[] entries = {R.id.fragment_personal_qa, R.id.fragment_personal_other_officiallink,
                R.id.fragment_personal_other_onlineshopping, R.id.fragment_personal_other_cartpark};
        String[] urls = {"https://news.shop.example/main/5611#QA1", server.url() + "/agreement/link/link.html",
                "https://www.shop.example/direct/index.php", "https://parking.shop.example/"};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // Read once per click, so each loop pass checks the intent of its own entry.
            Intent intent = nextIntent(main);
            assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
            assertEquals(urls[i], intent.getStringExtra("url"));
        }
        // the app's own page comes from the stand-in
        assertTrue(fetch(urls[1]).contains("聯絡人同意書"));
    }

    @Test
    public void customerServiceDialsTheServersNumber() {
        MainActivity main = personalTab();
        // The service number is stored under client_service only after the tab's data arrives;
        // clicking earlier would take the no-number path.
        waitUntil("service number known", () -> !MyApplication.getInstance().getStringForSP("client_service").isEmpty());
        main.findViewById(R.id.fragment_personal_service).performClick();
        Intent dial = nextIntent(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0223456789", dial.getDataString());

        // no number from the server: a toast, no dialer
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("client_service", "").commit();
        main.findViewById(R.id.fragment_personal_service2).performClick();
        assertEquals(main.getString(R.string.抱歉暂时无法配送), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A null peek shows that no activity, the dialer included, was started.
        assertEquals(null, shadowOf(main).peekNextStartedActivity());
    }
}
