/*
 * Robolectric tests of the launch path from Splash_Acty. On a first run the app must pass through
 * FirstStartFragmentActivity to MainActivity, and on later runs it must go straight to
 * MainActivity. Native graphics mode lets the decor view be drawn into a real bitmap for the PNG
 * screenshot. Activity hand-offs, waiting and screen-text reading rely on helpers inherited from
 * AppTest.
 */
package lanrotra.hanshow.com.smart_rt_mart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import lanrotra.hanshow.com.smart_rt_mart.activity.FirstStartFragmentActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.Splash_Acty;

/**
 * The start (README: mvn -B test -Dtest=AppStart): the stand-in shop server runs, the app's server setting
 * points at it, the launcher activity runs through to MainActivity; prints what the screen shows and writes
 * target/screenshots/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void firstRunShowsTheIntroPagesThenMain() {
        // setup() drives the activity through create, start and resume.
        Splash_Acty splash = Robolectric.buildActivity(Splash_Acty.class).setup().get();
        FirstStartFragmentActivity intro = next(splash, FirstStartFragmentActivity.class);
        ViewPager pager = findPager(intro.getWindow().getDecorView());
        pager.setCurrentItem(1);
        waitUntil("second intro page", () -> pager.getCurrentItem() == 1);
        // The last pager child is taken as the second intro page, and clicking its background
        // image is expected to open MainActivity.
        View page = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.fragment_firststart_bgimg);
        page.performClick();
        MainActivity main = next(intro, MainActivity.class);
        // The intro activity must be finishing after the hand-off.
        assertTrue(intro.isFinishing());
        // The first run must also have stored a client service value in the login preferences; the
        // first argument is only the assertion message.
        assertEquals("客服", "0223456789", RuntimeEnvironment.getApplication()
                .getSharedPreferences("login", Context.MODE_PRIVATE).getString("client_service", ""));
        assertTrue(main.findViewById(R.id.acitivity_main_layout) != null);
    }

    @Test
    public void laterRunsGoStraightToMain() throws Exception {
        // Writing isFirst=false into app_first before launch marks the app as already started,
        // which is what skips the intro pages; commit writes it synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_first", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirst", false).commit();
        Splash_Acty splash = Robolectric.buildActivity(Splash_Acty.class).setup().get();
        MainActivity main = next(splash, MainActivity.class);
        // the scan & go home (the default tab) shows the blocks the server seeded for the shop channel
        waitUntil("home blocks", () -> screenText(main.getWindow().getDecorView()).contains("店內熱銷"));
        System.out.println("---- MainActivity shows ----\n" + screenText(main.getWindow().getDecorView()));
        System.out.println("screenshot: " + screenshot(main, "main.png"));
    }

    /**
     * Depth-first search of the view tree that returns the first ViewPager found, or null if there
     * is none.
     */
    static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Written under target/screenshots relative to the working directory. mkdirs creates the
        // folder on first use, and the same file is overwritten on each run.
        File out = new File(System.getProperty("user.dir"), "target/screenshots/" + name);
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
