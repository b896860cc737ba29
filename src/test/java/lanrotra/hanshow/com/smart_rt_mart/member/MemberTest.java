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

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
        answered();
        return main;
    }

    /** Like next(from, type), keeping the controller (to pause and resume the screen as a return to it does). */
    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        waitUntil(type.getSimpleName() + " started", () -> {
            Intent intent = org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
        });
        return Robolectric.buildActivity(type, org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()).setup();
    }

    /** The next intent from started (waits for it). */
    protected static Intent nextIntent(Activity from) {
        waitUntil("an activity started", () -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** The page at url as the stand-in serves it (a GET, as the web view would). */
    protected static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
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
