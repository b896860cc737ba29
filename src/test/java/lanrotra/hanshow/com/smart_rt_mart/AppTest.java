package lanrotra.hanshow.com.smart_rt_mart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import lanrotra.hanshow.com.smart_rt_mart.biz.CartGoodsBiz;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import shopserver.ShopServer;

/**
 * Base of the job tests: one stand-in shop server for the JVM (the app's endpoint strings are fixed when
 * HttpUtilsClient is first loaded), reset before each test, and the app's own server setting pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected ShopServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        // a new process each test: the app's singletons start empty, as after a restart
        for (Class<?> type : new Class<?>[]{LocationBiz.class, CartGoodsBiz.class}) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (field.getType() == type && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        server = ShopServer.get();
        server.reset();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("httpConfig", Context.MODE_PRIVATE).edit()
                .putString("appHttpUrl", server.url())
                .putString("mapHttpUrl", server.url())
                .putString("mapNo", "1")
                .commit();
    }

    /** Every answer the test asked for reaches the app within the test. */
    @After
    public void awaitAnswers() {
        answered();
    }

    /** Waits until no call of the app's HTTP client is running and the main looper is idle: every answer asked for so far has reached the app. */
    public static void answered() {
        Dispatcher dispatcher;
        try {
            java.lang.reflect.Field client = HttpUtils.class.getDeclaredField("client");
            client.setAccessible(true);
            dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitUntil("the app's HTTP answers", () -> dispatcher.runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The member the seed data holds with a verified device: 0912345678 / abc12345. */
    public static final String PHONE = "0912345678";
    public static final String PASSWORD = "abc12345";

    /** Logs the seeded member in as a person does: the login screen, phone, password, the login button. */
    public static void login() {
        login(PHONE, PASSWORD);
    }

    public static void login(String phone, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.fragment_login_edit_accountnumber)).setText(phone);
        ((EditText) screen.findViewById(R.id.fragment_login_edit_password)).setText(password);
        screen.findViewById(R.id.fragment_login_edit_login).performClick();
        waitUntil("logged in", () -> MyApplication.getInstance().isOnline() && screen.isFinishing());
    }

    /** Runs the main looper, its clock moving with real time (for the HTTP threads and posted delays), until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity that {@code from} started, launched as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        waitUntil(type.getSimpleName() + " started", () -> peek(from, type));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean peek(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(type.getName());
    }

    /** What a person reads on the screen: the shown texts, top to bottom. */
    public static String screenText(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
