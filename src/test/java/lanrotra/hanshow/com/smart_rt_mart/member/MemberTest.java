package lanrotra.hanshow.com.smart_rt_mart.member;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.robolectric.Robolectric;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;

/** Shared steps of the member tests: the personal tab of a logged-in member, list rows, reading a drawn code. */
public abstract class MemberTest extends AppTest {

    /** The seeded member logs in and opens the personal tab; waits until it shows the member's figures. */
    protected MainActivity personalTab() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_layout4).performClick();
        TextView points = main.findViewById(R.id.fragment_personal_integral_tv);
        waitUntil("personal figures", () -> !"--".equals(points.getText().toString()) && points.getText().length() > 0);
        return main;
    }

    /** Row i of the list, once it is laid out. */
    protected static View row(ListView list, int i) {
        waitUntil("row " + i, () -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    /** What the code drawn in the image view says (QR or barcode). */
    protected static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    protected static void assertShows(View view, String text) {
        String shown = screenText(view);
        assertTrue("expected «" + text + "» in:\n" + shown, shown.contains(text));
    }

    protected static void assertNotShown(View view, String text) {
        String shown = screenText(view);
        assertTrue("unexpected «" + text + "» in:\n" + shown, !shown.contains(text));
    }

}
