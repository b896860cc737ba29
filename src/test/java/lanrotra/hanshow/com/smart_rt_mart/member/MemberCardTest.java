/*
 * Opens the member card from the personal tab and checks it. The card number text, the QR and the
 * barcode must all carry the same number, with the screen brightness set to full. With no carrier
 * saved, the carrier button must lead to the invoice screen.
 */
package lanrotra.hanshow.com.smart_rt_mart.member;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.MemberCardActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.MemberInvoiceActivity;

/** The member card with its QR and barcode. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberCardTest extends MemberTest {

    @Test
    public void showsTheCardNumberAsQrAndBarcode() throws Exception {
        MainActivity main = personalTab();
        main.findViewById(R.id.fragment_personal_vip_layout).performClick();
        MemberCardActivity card = next(main, MemberCardActivity.class);
        TextView number = card.findViewById(R.id.membercard_qrtv);
        // The number is filled asynchronously, so the wait comes before decoding the images.
        waitUntil("card number", () -> "2900000010001".equals(number.getText().toString()));
        assertEquals("2900000010001", decode(card.findViewById(R.id.membercard_qrcode)));
        // Both the QR and the barcode decode to the card number shown as text.
        assertEquals("2900000010001", decode(card.findViewById(R.id.member_card_code)));
        // The card screen raises its window brightness to 1.0, the maximum.
        assertEquals(1.0f, card.getWindow().getAttributes().screenBrightness, 0.001f);

        // no mobile carrier saved yet: the carrier button leads to the invoice screen to add one
        card.findViewById(R.id.tv_show_carrier).performClick();
        // next() waits until the invoice screen has been started; the test then ends.
        next(card, MemberInvoiceActivity.class);
    }
}
