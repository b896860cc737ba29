package lanrotra.hanshow.com.smart_rt_mart.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.RouteMapActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.GoodsOfflineDetailActivity;

/**
 * J72 the in-store route map. Robolectric's WebView runs no page script: the test checks the page the
 * WebView loads and plays the page's side of the bridge (the readiness answer, a call of jsObj).
 */
public class RouteMapTest extends AppTest {

    @Test
    public void mapPageAtTheSetMapHostGetsTheShelfPointThroughTheBridge() throws Exception {
        // as the goods detail's map button starts it for goods whose esls is {"x":12,"y":30}
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteMapActivity.class)
                .putExtra("startPoint", "").putExtra("endPoint", "12,30;");
        RouteMapActivity map = Robolectric.buildActivity(RouteMapActivity.class, intent).setup().get();
        WebView web = map.findViewById(R.id.routemap_webview);
        ShadowWebView page = shadowOf(web);
        assertEquals(server.url() + "/hanshow-map-web/map#1", page.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // the page reports loaded; the app asks it whether the map is ready, it isn't yet, then it is
        page.getWebChromeClient().onProgressChanged(web, 100);
        waitUntil("readiness asked", () -> page.getLastEvaluatedJavascriptCallback() != null);
        assertEquals("javascript:  supportCheckLoadStatus()", page.getLastEvaluatedJavascript());
        ValueCallback<String> first = page.getLastEvaluatedJavascriptCallback();
        first.onReceiveValue("false");
        waitUntil("asked again", () -> page.getLastEvaluatedJavascriptCallback() != first);
        assertEquals(server.url() + "/hanshow-map-web/map#1", page.getLastLoadedUrl());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        waitUntil("end point sent", () -> page.getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript: supportNavigation('1','12,30\\u003b')", page.getLastLoadedUrl());

        // the page itself calls jsObj.supportNavigation from its bridge thread
        Object jsObj = page.getJavascriptInterface("jsObj");
        Method navigate = jsObj.getClass().getMethod("supportNavigation", String.class, String.class);
        navigate.setAccessible(true);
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
        // the goods detail as a home list, subject or push opens it (by sku); no shelf point is known yet
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), GoodsOfflineDetailActivity.class)
                .putExtra("goodsSku", "100001");
        GoodsOfflineDetailActivity goods = Robolectric.buildActivity(GoodsOfflineDetailActivity.class, detail).setup().get();
        goods.findViewById(R.id.goodsdetail_mapview).performClick();
        Intent started = shadowOf(goods).getNextStartedActivity();
        assertEquals(RouteMapActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("", started.getStringExtra("startPoint"));
        assertNull(started.getStringExtra("endPoint"));
        RouteMapActivity map = Robolectric.buildActivity(RouteMapActivity.class, started).setup().get();
        assertTrue(ShadowToast.showedToast("坐标获取失败"));
        assertTrue(map.isFinishing());
        assertNull(shadowOf((WebView) map.findViewById(R.id.routemap_webview)).getLastLoadedUrl());
    }
}
