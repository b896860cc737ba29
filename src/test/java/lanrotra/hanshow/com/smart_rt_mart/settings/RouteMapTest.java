/*
 * The tests follow the goods detail's map button into RouteMapActivity and check what its WebView
 * is given. Robolectric's WebView runs no page script, so the test acts as the page: it reports
 * progress 100 through the chrome client, answers the evaluated readiness check through its
 * ValueCallback, and calls the "jsObj" bridge object's supportNavigation by reflection from a
 * separate thread. The first test traces the shelf point from the server's goods data to a
 * javascript: URL. The second blanks the goods' esls on the server before the detail opens, then
 * checks that the map screen shows a toast and finishes without loading any page.
 */
package lanrotra.hanshow.com.smart_rt_mart.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.RouteMapActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.GoodsOfflineDetailActivity;

/**
 * The in-store route map. Robolectric's WebView runs no page script: the test checks the page the
 * WebView loads and plays the page's side of the bridge (the readiness answer, a call of jsObj).
 */
public class RouteMapTest extends AppTest {

    @Test
    public void mapPageAtTheSetMapHostGetsTheShelfPointThroughTheBridge() throws Exception {
        // the scan & go home's goods (無糖綠茶 600ml, sku 100005, esls {"x":42,"y":8}) → its detail → the map button
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list gets its rows only after the goods arrive, so the click waits for at least one
        // child; child 0 is the first goods on the home list.
        waitUntil("goods", () -> main.findViewById(R.id.adapter_main_home_listview_listview) != null
                && ((ViewGroup) main.findViewById(R.id.adapter_main_home_listview_listview)).getChildCount() > 0);
        ((ViewGroup) main.findViewById(R.id.adapter_main_home_listview_listview)).getChildAt(0).performClick();
        GoodsOfflineDetailActivity goods = next(main, GoodsOfflineDetailActivity.class);
        waitUntil("goods shown", () -> screenText(goods.getWindow().getDecorView()).contains("無糖綠茶 600ml"));
        goods.findViewById(R.id.goodsdetail_mapview).performClick();
        RouteMapActivity map = next(goods, RouteMapActivity.class);
        WebView web = map.findViewById(R.id.routemap_webview);
        ShadowWebView page = shadowOf(web);
        // The map URL is the map host plus the page path, followed by "#1", the same value
        // ConfigActivity shows as the map number.
        assertEquals(server.url() + "/hanshow-map-web/map#1", page.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // the page reports loaded; the app asks it whether the map is ready, it isn't yet, then it is
        page.getWebChromeClient().onProgressChanged(web, 100);
        // The readiness question goes through evaluateJavascript, so a non-null callback is the
        // sign it was asked; the expected string has two spaces after "javascript:" and is matched
        // exactly.
        waitUntil("readiness asked", () -> page.getLastEvaluatedJavascriptCallback() != null);
        assertEquals("javascript:  supportCheckLoadStatus()", page.getLastEvaluatedJavascript());
        ValueCallback<String> first = page.getLastEvaluatedJavascriptCallback();
        first.onReceiveValue("false");
        // Idling the main looper runs everything already due without moving the clock, so the
        // unchanged callback shows the second question is scheduled after a pause rather than
        // posted at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame("asked again only after a pause", first, page.getLastEvaluatedJavascriptCallback());
        waitUntil("asked again", () -> page.getLastEvaluatedJavascriptCallback() != first);
        // A "false" answer only asks again; it doesn't reload the page.
        assertEquals(server.url() + "/hanshow-map-web/map#1", page.getLastLoadedUrl());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        waitUntil("end point sent", () -> page.getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript: supportNavigation('1','42,8\\u003b')", page.getLastLoadedUrl());

        // the page itself calls jsObj.supportNavigation from its bridge thread
        Object jsObj = page.getJavascriptInterface("jsObj");
        Method navigate = jsObj.getClass().getMethod("supportNavigation", String.class, String.class);
        navigate.setAccessible(true);
        // The call runs on its own thread, as the page's bridge would, and join waits for it; the
        // URL it leads to may still arrive later, so the check below waits instead of asserting at
        // once.
        Thread bridge = new Thread(() -> {
            try {
                navigate.invoke(jsObj, "0", "40,8;");
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        bridge.start();
        bridge.join();
        waitUntil("start point sent", () -> page.getLastLoadedUrl().contains("'0'"));
        assertEquals("javascript: supportNavigation('0','40,8\\u003b')", page.getLastLoadedUrl());
    }

    @Test
    public void mapButtonWithoutAShelfPointSaysSoAndCloses() {
        // goods whose shelf point the shop doesn't know, its detail as a home list, subject or push opens it (by sku)
        server.state().find("goods", "sku", "100001").put("esls", "");
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), GoodsOfflineDetailActivity.class)
                .putExtra("goodsSku", "100001");
        GoodsOfflineDetailActivity goods = Robolectric.buildActivity(GoodsOfflineDetailActivity.class, detail).setup().get();
        waitUntil("goods shown", () -> screenText(goods.getWindow().getDecorView()).contains("台灣香蕉"));
        goods.findViewById(R.id.goodsdetail_mapview).performClick();
        Intent started = shadowOf(goods).getNextStartedActivity();
        assertEquals(RouteMapActivity.class.getName(), started.getComponent().getClassName());
        // With esls empty, the detail still opens the map, but it passes an empty startPoint and
        // no endPoint extra at all.
        assertEquals("", started.getStringExtra("startPoint"));
        assertNull(started.getStringExtra("endPoint"));
        RouteMapActivity map = Robolectric.buildActivity(RouteMapActivity.class, started).setup().get();
        // Setup alone shows the toast and finishes the activity; the null last URL shows the map
        // page was never loaded.
        assertTrue(ShadowToast.showedToast("坐标获取失败"));
        assertTrue(map.isFinishing());
        assertNull(shadowOf((WebView) map.findViewById(R.id.routemap_webview)).getLastLoadedUrl());
    }
}
