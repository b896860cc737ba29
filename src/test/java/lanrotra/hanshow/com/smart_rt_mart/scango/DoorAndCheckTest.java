package lanrotra.hanshow.com.smart_rt_mart.scango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderCheckActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanTypeActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;

/** Scan & go: the mini-box door and the exit check QR. */
public class DoorAndCheckTest extends AppTest {

    /**
     * A door QR in the scan entry goes to the door service's GET with the member code and the code. That
     * service is a device's server at a fixed outside host the code names (no setting): the test JVM resolves no
     * outside name, so the call fails at once, as offline, and the screen says so. The job is followed up to it.
     */
    @Test
    public void doorQrCallsTheDoorServiceWithTheMemberCode() {
        login();
        MyApplication.getInstance().setStringForSP("memberCode", "2900000010001");
        Camera.grant();
        ScanTypeActivity type = Robolectric.buildActivity(ScanTypeActivity.class).setup().get();
        Camera.open(type);
        Camera.show(type, "https://qr.example/door?doorId=1", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("https://qr.example/door?doorId=1", server.lastRequest("/open/operate/getScanType").str("qrCodeStr"));
        boolean called = ShadowLog.getLogsForTag("HttpUtils").stream().anyMatch(item -> item.msg.equals(
                "onFailure: https://shop.example/minibox/api_return_AM_openDoor/rest/openDoor/2900000010001/https://qr.example/door?doorId=1"));
        assertTrue(called);
        assertTrue(!type.isFinishing());
    }

    /** The check QR of a paid order (as its detail screen opens it) holds "orderId:<id>", the screen at full brightness. */
    @Test
    public void checkQrHoldsTheOrderAtFullBrightness() throws Exception {
        Intent intent = new Intent().putExtra("content", "orderId:V1001").putExtra("type", 0);
        OrderCheckActivity check = Robolectric.buildActivity(OrderCheckActivity.class, intent).setup().get();
        assertEquals("核验码", Shop.text(check, R.id.ordercheck_title));
        Bitmap qr = ((BitmapDrawable) ((ImageView) check.findViewById(R.id.ordercheck_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("orderId:V1001", new QRCodeReader().decode(image).getText());
        assertEquals(1f, check.getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
