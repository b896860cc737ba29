/*
 * Checks the two goods detail screens against the test server: what they show for a SKU, how their
 * quantity controls reach member 10001's server cart (read through CartApi), and how they close on
 * a SKU they can't show. The online test walks the real path in, through the classify tab of a
 * main screen placed in range and then the search screen. The store test opens its detail straight
 * from an Intent carrying goodsSku. The screens fill in after the server answers, so shown values
 * are checked inside waitUntil conditions.
 */
package lanrotra.hanshow.com.smart_rt_mart.goods;

import static lanrotra.hanshow.com.smart_rt_mart.goods.GoodsSteps.row;
import static lanrotra.hanshow.com.smart_rt_mart.goods.GoodsSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.GoodsOfflineDetailActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.CartOnlineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.GoodsOnlineDetailActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.SearGoodsActivity;
import shopserver.CartApi;

/** The online and the in-store goods detail, adding to the online cart. */
public class GoodsDetailTest extends AppTest {

    /**
     * Trims the shown text so padding spaces in a layout don't fail the exact equals checks; the
     * view for id must be a TextView or the cast throws.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    /** The whole path: browse a category, search a goods by a part of its name, open it and add it. */
    @Test
    public void onlineDetailAddsToTheCartAndTheCountIsTheServers() {
        login();
        MainActivity main = GoodsSteps.mainInRange().get();
        View classify = main.classifyFragment.getView();
        // Waits for the first category's goods to appear; the row itself is not used, only the
        // proof that the right-hand list has loaded.
        row(classify.findViewById(R.id.fragment_classify_listview_right), "高麗菜 1顆");
        GoodsSteps.look(600);
        // Clicking the second-level category row swaps the right-hand list; the wait on the next
        // line proves the swap by finding a goods of that category.
        row(classify.findViewById(R.id.fragment_classify_listview_left2), "飲料零食").performClick();
        row(classify.findViewById(R.id.fragment_classify_listview_right), "無糖綠茶 600ml");

        classify.findViewById(R.id.fragment_classify_search).performClick();
        SearGoodsActivity search = next(main, SearGoodsActivity.class);
        EditText edit = search.findViewById(R.id.searchgoods_edit);
        edit.setText("綠茶");
        // The editor action acts as the keyboard's search key, and that is what starts the search.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.searchgoods_listview_goods);
        // tapRow goes through performItemClick with the row's position, so the list's item click
        // listener runs, which a plain performClick on the row view would not trigger.
        tapRow(list, row(list, "無糖綠茶 600ml"));

        GoodsOnlineDetailActivity detail = next(search, GoodsOnlineDetailActivity.class);
        // The detail loads after the screen opens, so the name is awaited before the price is
        // read; the coupon intro gets its own wait rather than a plain assert.
        waitUntil("goods shown", () -> text(detail, R.id.goodsdetail_goodsname).equals("無糖綠茶 600ml"));
        assertEquals("25", text(detail, R.id.goodsdetail_goodsprice));
        waitUntil("its coupon", () -> text(detail, R.id.goodsdetail_goodsintro).equals("綠茶折5元"));

        detail.findViewById(R.id.goodsdetail_addcart).performClick();
        // The first add shows the quantity editor starting at 1; both parts must hold in the same
        // check.
        waitUntil("in the cart", () -> detail.findViewById(R.id.goodsdetail_editnumber_view).getVisibility() == View.VISIBLE
                && text(detail, R.id.goodsdetail_editnumber_number).equals("1"));
        detail.findViewById(R.id.goodsdetail_editnumber_add).performClick();
        waitUntil("two", () -> text(detail, R.id.goodsdetail_editnumber_number).equals("2"));

        // The server's own quantity for SKU 100005 in member 10001's cart; the badge is compared
        // to it rather than to a literal, so the shown count must be the server's.
        int held = CartApi.cart(server.state(), "10001").bySku("100005").goodsQuantity;
        assertEquals(2, held);
        assertEquals(String.valueOf(held), text(detail, R.id.goodsdetail_cartnumber));
    }

    @Test
    public void storeDetailStepsLocallyThenSendsTheChangeAndOpensTheCart() {
        login();
        GoodsSteps.mainInRange();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsOfflineDetailActivity.class).putExtra("goodsSku", "100001");
        GoodsOfflineDetailActivity detail = Robolectric.buildActivity(GoodsOfflineDetailActivity.class, intent).setup().get();
        waitUntil("goods shown", () -> text(detail, R.id.goodsdetail_goodsname).equals("台灣香蕉 1串"));
        assertEquals("59", text(detail, R.id.goodsdetail_goodsprice));
        assertEquals("台灣", text(detail, R.id.goodsdetail_goodsfrom));

        // Counts are stepped on the screen: add gives 1, two adds give 3, one sub gives 2, and no
        // add request has reached the server yet.
        detail.findViewById(R.id.goodsdetail_addcart).performClick();
        detail.findViewById(R.id.goodsdetail_editnumber_add).performClick();
        detail.findViewById(R.id.goodsdetail_editnumber_add).performClick();
        detail.findViewById(R.id.goodsdetail_editnumber_sub).performClick();
        assertEquals("2", text(detail, R.id.goodsdetail_editnumber_number));
        assertEquals(null, server.lastRequest("/login/ShoppingCart/addOnlineGoodsBySku"));

        // The cart button sends the local count of 2 as goodsQuantity and opens the online cart,
        // where that goods' row shows the same 2.
        detail.findViewById(R.id.goodsdetail_tocart).performClick();
        CartOnlineActivity cart = next(detail, CartOnlineActivity.class);
        assertEquals("2", server.lastRequest("/login/ShoppingCart/addOnlineGoodsBySku").str("goodsQuantity"));
        assertEquals(2, CartApi.cart(server.state(), "10001").bySku("100001").goodsQuantity);
        View line = row(cart.findViewById(R.id.main_cart_goodslist), "台灣香蕉 1串");
        assertEquals("2", ((TextView) line.findViewById(R.id.adpter_cart_number)).getText().toString());

        // the cart once more sends nothing again; one more and back sends that one and closes
        detail.findViewById(R.id.goodsdetail_tocart).performClick();
        next(detail, CartOnlineActivity.class);
        assertEquals(2, CartApi.cart(server.state(), "10001").bySku("100001").goodsQuantity);
        detail.findViewById(R.id.goodsdetail_editnumber_add).performClick();
        detail.findViewById(R.id.back).performClick();
        waitUntil("closed", detail::isFinishing);
        // The 2 already in the cart plus the one local step makes 3 on the server after back.
        assertEquals(3, CartApi.cart(server.state(), "10001").bySku("100001").goodsQuantity);
    }

    @Test
    public void anUnknownSkuIsNotFound() {
        // Both detail screens get the same unknown SKU 999999; the toast is reset first so each
        // pass reads only its own toast.
        for (Class<? extends Activity> type : java.util.Arrays.asList(GoodsOnlineDetailActivity.class, GoodsOfflineDetailActivity.class)) {
            ShadowToast.reset();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("goodsSku", "999999");
            Activity detail = Robolectric.buildActivity(type, intent).setup().get();
            waitUntil(type.getSimpleName() + " closed", detail::isFinishing);
            assertEquals("未找到相关信息", ShadowToast.getTextOfLatestToast());
        }
        // the sliced pork is sold in the store only: found there, not online
        Intent pork = new Intent(RuntimeEnvironment.getApplication(), GoodsOnlineDetailActivity.class).putExtra("goodsSku", "100009");
        // SKU 100009 opened on the online screen closes as well, and its detail request carried
        // channelType "7".
        Activity online = Robolectric.buildActivity(GoodsOnlineDetailActivity.class, pork).setup().get();
        waitUntil("closed", online::isFinishing);
        assertTrue(server.lastRequest("/open/channel/getChannelStoreGoodsDetailBySkuForApp").str("channelType").equals("7"));
    }
}
