package lanrotra.hanshow.com.smart_rt_mart.base;

import com.google.firebase.FirebaseApp;

/**
 * The app's MyApplication as a device starts it: Android creates the manifest's FirebaseInitProvider before
 * Application.onCreate, which Robolectric doesn't do (its issue 8461), so this does that one step first.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
