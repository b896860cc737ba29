/*
 * Sets an online order's invoice on the invoice screen and the love-code search, then checks the
 * invoice the server stores with the order. Each test fills the cart and delivery address through
 * Checkout, opens the confirmation, and opens the invoice screen from it. The love-code pick
 * returns to the invoice screen, and the invoice's confirm returns to the confirmation, each
 * through Checkout.returnResult. The confirmation's invoice label then sums up the carrier or
 * printing and the donation, and the order named in the payment screen's intent shows what was
 * sent.
 */
package lanrotra.hanshow.com.smart_rt_mart.pay;

import static lanrotra.hanshow.com.smart_rt_mart.pay.Checkout.launch;
import static lanrotra.hanshow.com.smart_rt_mart.pay.Checkout.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.PaySelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.Invoice_LoveCodeActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.OrderConfirm_OnlineCartActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.OrderConfirm_OnlineInvoiceActivity;
import shopserver.OnlineOrderApi;

/** The invoice of an online order, a mobile carrier and a donation to a love code picked by search. */
public class OrderInvoiceTest extends AppTest {

    /**
     * Types the query and fires the keyboard's search action, as the search key would, then waits
     * until the list holds exactly the given number of rows, which also waits out the server's
     * answer.
     */
    private static ListView search(Invoice_LoveCodeActivity love, String text, int rows) {
        EditText edit = love.findViewById(R.id.lovecode_et);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = love.findViewById(R.id.lovecode_list);
        waitUntil(rows + " love codes for " + text, () -> list.getAdapter().getCount() == rows);
        return list;
    }

    /**
     * A valid mobile carrier and a donation picked by code search reach the server with the order.
     */
    @Test
    public void carrierAndALoveCodeGoWithTheOrder() {
        login();
        Checkout.inCart("100001", 1);
        Checkout.deliverToAirport();
        ActivityController<OrderConfirm_OnlineCartActivity> confirm = Checkout.confirm();
        // Before any change, the label shows a printed invoice and no donation.
        waitUntil("printed, no donation", () -> text(confirm.get(), R.id.confirmorder_online_invoice_use).equals("列印发票        不捐赠"));
        confirm.get().findViewById(R.id.confirmorder_online_invoiceview).performClick();
        ActivityController<OrderConfirm_OnlineInvoiceActivity> invoice = launch(confirm.get(), OrderConfirm_OnlineInvoiceActivity.class);
        OrderConfirm_OnlineInvoiceActivity screen = invoice.get();

        // A mobile carrier must be "/" and 7 of 0-9 A-Z . + -
        screen.findViewById(R.id.scanorder_invoice_carrier_check).performClick();
        EditText carrier = screen.findViewById(R.id.scanorder_invoice_carrier_et);
        // AB12 has no leading slash and only four characters, so confirming raises the carrier
        // toast.
        carrier.setText("AB12");
        screen.findViewById(R.id.scanorder_invoice_confirm).performClick();
        assertEquals("请输入正确的载具", ShadowToast.getTextOfLatestToast());
        // "/abc+123" is a slash and 7 allowed characters; the order later holds it upper-cased as
        // /ABC+123.
        carrier.setText("/abc+123");

        // Donate; the love codes searched by name, then by code
        screen.findViewById(R.id.scanorder_invoice_donate_boxtrue).performClick();
        Invoice_LoveCodeActivity love = launch(screen, Invoice_LoveCodeActivity.class).get();
        // A search by name returns two codes; searching 5299 narrows the list to one, which is
        // picked.
        search(love, "基金會", 2);
        ListView list = search(love, "5299", 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Checkout.returnResult(invoice, love);
        assertEquals("5299    流浪動物之家協會", text(screen, R.id.scanorder_invoice_lovecode));

        screen.findViewById(R.id.scanorder_invoice_confirm).performClick();
        Checkout.returnResult(confirm, screen);
        assertEquals("/ABC+123        捐赠", text(confirm.get(), R.id.confirmorder_online_invoice_use));

        ActivityController<PaySelectActivity> payment = Checkout.toPayment(confirm.get());
        JSONObject sent = OnlineOrderApi.order(payment.getIntent().getStringExtra("orderId")).getJSONObject("orderInvoiceDTO");
        // The order's invoice holds titleType "1", the carrier, donationFlag "1", and the love
        // code with its name.
        assertEquals("1", sent.getString("titleType"));
        assertEquals("/ABC+123", sent.getString("carrier"));
        assertEquals("1", sent.getString("donationFlag"));
        assertEquals("5299", sent.getString("npoban"));
        assertEquals("流浪動物之家協會", sent.getString("npobanName"));
    }

    /** The donation row, not only its box, makes the invoice a donation; a carrier left unused and wrong is not kept. */
    @Test
    public void theDonationRowDonatesToo() {
        login();
        Checkout.inCart("100001", 1);
        Checkout.deliverToAirport();
        ActivityController<OrderConfirm_OnlineCartActivity> confirm = Checkout.confirm();
        waitUntil("printed, no donation", () -> text(confirm.get(), R.id.confirmorder_online_invoice_use).equals("列印发票        不捐赠"));
        confirm.get().findViewById(R.id.confirmorder_online_invoiceview).performClick();
        ActivityController<OrderConfirm_OnlineInvoiceActivity> invoice = launch(confirm.get(), OrderConfirm_OnlineInvoiceActivity.class);
        // a carrier typed wrong, then a printed invoice chosen: it isn't kept as the member's carrier
        invoice.get().findViewById(R.id.scanorder_invoice_carrier_check).performClick();
        ((EditText) invoice.get().findViewById(R.id.scanorder_invoice_carrier_et)).setText("AB12");
        // Choosing a printed invoice after typing an invalid carrier leaves that carrier unused.
        invoice.get().findViewById(R.id.scanorder_invoice_print_check).performClick();
        // Tapping the row instead of its box also starts the love-code screen.
        invoice.get().findViewById(R.id.scanorder_invoice_donatelayout).performClick();
        Invoice_LoveCodeActivity love = launch(invoice.get(), Invoice_LoveCodeActivity.class).get();
        ListView list = search(love, "5299", 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Checkout.returnResult(invoice, love);

        invoice.get().findViewById(R.id.scanorder_invoice_confirm).performClick();
        Checkout.returnResult(confirm, invoice.get());
        assertEquals("列印发票        捐赠", text(confirm.get(), R.id.confirmorder_online_invoice_use));
        // The invoice screen is fully torn down and answered() is called, so any request sent
        // while it stops or is destroyed would show up in the check below.
        invoice.pause().stop().destroy();
        answered();
        // addInvoiceTitle was never requested, so the wrong carrier was not saved as the member's.
        assertNull(server.lastRequest("/login/member/addInvoiceTitle"));
    }
}
