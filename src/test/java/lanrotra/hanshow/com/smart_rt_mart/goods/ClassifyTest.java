/*
 * Tests the classify tab: the category list on the left and the goods of the chosen category on
 * the right, as the test server serves them. The first test runs without login and browses
 * categories. It shows the no-data pane for a child with no goods online, and opens a category
 * named by a pushed message delivered to the running MainActivity. The other tests add goods from
 * the right list. Logged in, the badge follows the server's cart even when stock caps the
 * quantity. Logged out, the login screen opens and nothing is sent.
 */
package lanrotra.hanshow.com.smart_rt_mart.goods;

import static lanrotra.hanshow.com.smart_rt_mart.goods.GoodsSteps.findRow;
import static lanrotra.hanshow.com.smart_rt_mart.goods.GoodsSteps.look;
import static lanrotra.hanshow.com.smart_rt_mart.goods.GoodsSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import shopserver.CartApi;

/** The classify tab, its categories and their goods, adding them to the online cart. */
public class ClassifyTest extends AppTest {

    @Test
    public void browsesCategoriesAndTheirGoods() {
        ActivityController<MainActivity> controller = GoodsSteps.mainInRange();
        View classify = controller.get().classifyFragment.getView();
        ListView left = classify.findViewById(R.id.fragment_classify_listview_left2);
        ListView right = classify.findViewById(R.id.fragment_classify_listview_right);

        // the first category opens on its first child: 蔬菜
        row(left, "生鮮蔬果");
        row(right, "高麗菜 1顆");
        assertTrue(screenText(left).contains("飲料零食"));

        look(600);
        row(left, "飲料零食").performClick();
        row(right, "無糖綠茶 600ml");
        assertTrue(screenText(right).contains("鮮乳 936ml"));
        // Switching category replaces the right list, so the vegetable row is gone.
        assertEquals(null, findRow(right, "高麗菜"));

        // a child with no goods online (肉品 is sold in the store only): E99_NO_DATA, the "no data" pane
        look(600);
        row(left, "生鮮蔬果").performClick();
        row(right, "高麗菜 1顆");
        look(600);
        ListView children = row(left, "生鮮蔬果").findViewById(R.id.category_children_listview);
        View meat = row(children, "肉品");
        // 肉品 is the third child, position 2, of the 生鮮蔬果 category.
        children.performItemClick(meat, 2, 0);
        // The no-data pane replaces the goods list, which is hidden rather than left empty.
        waitUntil("no data", () -> classify.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE
                && right.getVisibility() == View.GONE);

        // a pushed message of skip type 4 opens the category it names
        Intent push = new Intent(controller.get(), MainActivity.class)
                .putExtra("isNotifycation", true).putExtra("skipType", "4").putExtra("skipContent", "202");
        // newIntent delivers the push to the MainActivity already running, instead of building a
        // new one.
        controller.newIntent(push);
        row(right, "洋芋片 原味 100g");
        // The goods request for category 202 must be the last request, so it was the push that
        // loaded the list.
        assertEquals("/open/channel/getGoodsByChannelCategoryIdList", server.requests().get(server.requests().size() - 1).path());
        assertEquals("202", server.lastRequest("/open/channel/getGoodsByChannelCategoryIdList").str("channelCategoryId"));
    }

    @Test
    public void addsGoodsFromTheListAndTheBadgeFollowsTheServer() {
        login();
        MainActivity main = GoodsSteps.mainInRange().get();
        ListView right = main.classifyFragment.getView().findViewById(R.id.fragment_classify_listview_right);
        TextView badge = main.findViewById(R.id.main_cart_red);

        row(right, "高麗菜 1顆").findViewById(R.id.adapter_main_classify_listview_right_add).performClick();
        // The badge shows 1, and the server line for 100003 holds 1.
        waitUntil("badge 1", () -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().trim().equals("1"));
        assertEquals(1, CartApi.cart(server.state(), "10001").bySku("100003").goodsQuantity);

        // meanwhile the shop has one left: the server keeps 1 and says why
        server.state().goodsBySku("100003").put("stock", 1);
        row(right, "高麗菜 1顆").findViewById(R.id.adapter_main_classify_listview_right_add).performClick();
        // The server refuses the second one because stock is 1. The app shows the server's
        // message, and badge and server both stay at 1.
        waitUntil("cart changes told", () -> "庫存不足，此商品最多可購買1件".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", badge.getText().toString().trim());
        assertEquals(1, CartApi.cart(server.state(), "10001").bySku("100003").goodsQuantity);
    }

    @Test
    public void addingWhileLoggedOutOpensTheLogin() {
        MainActivity main = GoodsSteps.mainInRange().get();
        ListView right = main.classifyFragment.getView().findViewById(R.id.fragment_classify_listview_right);
        row(right, "高麗菜 1顆").findViewById(R.id.adapter_main_classify_listview_right_add).performClick();
        // A tap while logged out opens the login screen, and no add-to-cart request is made.
        next(main, LoginActivity.class);
        assertNull(server.lastRequest("/login/ShoppingCart/addShoppingCartGoodsBySku"));
    }
}
