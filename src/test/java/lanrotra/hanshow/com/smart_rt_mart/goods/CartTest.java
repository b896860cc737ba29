/*
 * Tests the cart tab against a cart that the test server keeps for member 10001. Lines are seeded
 * straight into server state, then the tab is opened, and the checks read the total, the red badge
 * and the server's lines. The badge counts quantities on every line, selected or not, while the
 * total counts selected lines only. The figures fit a banana at 59, tea at 25 and apples only in
 * the third test. For example, banana 1 and tea 2 give 59 + 50 = 109 with a badge of 3.
 */
package lanrotra.hanshow.com.smart_rt_mart.goods;

import static lanrotra.hanshow.com.smart_rt_mart.goods.GoodsSteps.findRow;
import static lanrotra.hanshow.com.smart_rt_mart.goods.GoodsSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.view.dialog.CartGoodsNoExistTipDialog;
import lanrotra.hanshow.com.smart_rt_mart.view.dialog.CartGoodsNumberManualModifyDialog;
import shopserver.CartApi;

/** The online cart tab on the member's cart the server keeps. */
public class CartTest extends AppTest {

    /**
     * Set by openCart, and read by every helper below, so openCart must run before them.
     */
    private MainActivity main;
    private View cart;
    private ListView lines;

    /** The member's cart as an earlier visit left it on the server. */
    private void inCart(String sku, int quantity) {
        CartApi.Line line = new CartApi.Line();
        // Each seeded line gets a fresh id from the server's "SC" sequence, as if an earlier visit
        // had added it.
        line.shoppingCartGoodsId = server.state().nextId("SC");
        line.sku = sku;
        line.goodsQuantity = quantity;
        memberCart().lines.add(line);
    }

    private CartApi.Cart memberCart() {
        return CartApi.cart(server.state(), "10001");
    }

    private void openCart() {
        // Login comes before the main screen is built, so the cart loads the member's server cart.
        login();
        main = GoodsSteps.mainInRange().get();
        main.findViewById(R.id.main_layout3).performClick();
        cart = main.cartFragment.getView();
        lines = cart.findViewById(R.id.main_cart_goodslist);
    }

    private String total() {
        return ((TextView) cart.findViewById(R.id.main_cart_summoney)).getText().toString();
    }

    private String badge() {
        TextView badge = main.findViewById(R.id.main_cart_red);
        // A hidden badge counts as "", which is how an empty cart shows.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString().trim() : "";
    }

    private static String quantity(View row) {
        return ((TextView) row.findViewById(R.id.adpter_cart_number)).getText().toString();
    }

    private static void confirmDelete() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm dialog's text is checked first, so a different latest dialog fails here
        // instead of being clicked.
        assertTrue(screenText(dialog.getWindow().getDecorView()).contains("确定要从购物车删除此商品吗？"));
        dialog.findViewById(R.id.dialog_util_right).performClick();
    }

    @Test
    public void changesQuantitiesSelectsAndDeletes() {
        inCart("100001", 1);
        inCart("100005", 2);
        openCart();
        row(lines, "台灣香蕉 1串");
        waitUntil("total and badge", () -> total().equals("109") && badge().equals("3"));
        assertTrue(((CheckBox) cart.findViewById(R.id.main_cart_checkall)).isChecked());
        waitUntil("store", () -> ((TextView) cart.findViewById(R.id.cart_store_name)).getText().toString().equals("內湖店"));

        // stepper: banana 1 → 2
        row(lines, "台灣香蕉 1串").findViewById(R.id.adpter_cart_add).performClick();
        // 2 × 59 + 2 × 25 = 168, and the badge goes from 3 to 4.
        waitUntil("banana 2", () -> quantity(row(lines, "台灣香蕉")).equals("2") && total().equals("168") && badge().equals("4"));

        // typed quantity: tea 2 → 5
        row(lines, "無糖綠茶 600ml").findViewById(R.id.adpter_cart_number).performClick();
        CartGoodsNumberManualModifyDialog dialog = (CartGoodsNumberManualModifyDialog) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText("5");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // 2 × 59 + 5 × 25 = 243, and the server line now holds 5.
        waitUntil("tea 5", () -> quantity(row(lines, "無糖綠茶")).equals("5") && total().equals("243"));
        assertEquals(5, memberCart().bySku("100005").goodsQuantity);

        // unselect the banana: only the tea counts
        ((CheckBox) row(lines, "台灣香蕉").findViewById(R.id.adpter_cart_check)).performClick();
        // With the banana unselected only 5 × 25 = 125 counts, and select-all clears.
        waitUntil("banana out", () -> total().equals("125") && !((CheckBox) cart.findViewById(R.id.main_cart_checkall)).isChecked());
        // Unselecting is sent to the server, where the banana line's status becomes "1".
        assertEquals("1", memberCart().bySku("100001").status);

        // select all, then none: nothing to pay
        cart.findViewById(R.id.main_cart_checkall).performClick();
        waitUntil("all selected", () -> total().equals("243"));
        cart.findViewById(R.id.main_cart_checkall).performClick();
        waitUntil("none selected", () -> total().equals("0"));
        cart.findViewById(R.id.main_cart_pay).performClick();
        // Paying with nothing selected is refused with a toast.
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());

        // the row's delete button, confirmed
        row(lines, "台灣香蕉").findViewById(R.id.adapter_cart_delete).performClick();
        confirmDelete();
        // Only the tea's 5 is left in the badge, and the banana line is gone from the server.
        waitUntil("banana gone", () -> findRow(lines, "台灣香蕉") == null && badge().equals("5"));
        assertNull(memberCart().bySku("100001"));
    }

    @Test
    public void quantityToZeroAsksToDeleteAndTheCartEmpties() {
        inCart("100003", 1);
        openCart();

        // "−" at 1 asks first; cancelled, nothing changes
        row(lines, "高麗菜 1顆").findViewById(R.id.adpter_cart_sub).performClick();
        // The left button cancels, and the quantity on the server stays 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_util_left).performClick();
        assertEquals(1, memberCart().bySku("100003").goodsQuantity);

        // a typed 0 asks too; confirmed, the cart is empty
        row(lines, "高麗菜 1顆").findViewById(R.id.adpter_cart_number).performClick();
        CartGoodsNumberManualModifyDialog dialog = (CartGoodsNumberManualModifyDialog) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText("0");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        confirmDelete();
        // After deleting the last line, the empty-cart pane shows and the badge hides.
        waitUntil("empty cart", () -> cart.findViewById(R.id.main_cart_nogoods).getVisibility() == View.VISIBLE);
        assertEquals("", badge());
        assertFalse(screenText(cart).contains("高麗菜"));
        assertTrue(memberCart().lines.isEmpty());
    }

    @Test
    public void goodsNoLongerAvailableAreToldAndCleared() {
        inCart("100001", 1);
        inCart("100002", 1);
        openCart();
        row(lines, "富士蘋果 4入");

        // the apples sell out; the member comes back to the cart tab
        server.state().goodsBySku("100002").put("stock", 0);
        main.findViewById(R.id.main_layout1).performClick();
        main.findViewById(R.id.main_layout3).performClick();
        waitUntil("told", () -> ShadowDialog.getLatestDialog() instanceof CartGoodsNoExistTipDialog);
        Dialog tip = ShadowDialog.getLatestDialog();
        // The tip dialog names the unavailable goods, and a toast says the cart changed.
        assertEquals("富士蘋果 4入", ((TextView) tip.findViewById(R.id.goods_name_tv)).getText().toString());
        assertEquals("購物車商品有異動，請確認", ShadowToast.getTextOfLatestToast());
        tip.findViewById(R.id.confirm_btn).performClick();
        // The apples move to the separate unavailable list, and the total counts only the banana's
        // 59.
        ListView gone = cart.findViewById(R.id.main_cart_noexit_goodslist);
        row(gone, "富士蘋果 4入");
        assertNull(findRow(lines, "富士蘋果"));
        assertEquals("59", total());

        // Clearing the unavailable goods hides that list and removes their line from the server,
        // leaving the banana.
        cart.findViewById(R.id.main_text_delete_noexitgoods).performClick();
        waitUntil("cleared", () -> cart.findViewById(R.id.main_lay_cart_noexit_goodslist).getVisibility() == View.GONE);
        assertNull(memberCart().bySku("100002"));
        assertEquals(1, memberCart().lines.size());
    }
}
