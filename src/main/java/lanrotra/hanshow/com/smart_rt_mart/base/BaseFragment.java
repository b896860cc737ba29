/*
 * Gives fragments shared helpers: status bar height, the host activity's loading dialog, ending a
 * refresh or load-more, an error sound with vibration, visibility tracking, and a zoom transition
 * when starting activities. The application reference is set in onAttach, and getApp falls back to
 * the singleton before that. The sound pool is built lazily by Play and released in onDestroy.
 */
package lanrotra.hanshow.com.smart_rt_mart.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;

import androidx.fragment.app.Fragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.lang.reflect.Field;

import lanrotra.hanshow.com.smart_rt_mart.R;

import zxing.camera.ScreenUtil;

public class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    public static final int PAGE_SIZE = 10;
    public MyApplication app;
    /**
     * Starts false and changes only in onHiddenChanged, so a fragment that has never been hidden
     * or shown reports false.
     */
    private boolean topShow=false;
    public int getStatusBarHeight() {
        int height = 0;
        try {
            // Reads the platform's internal status_bar_height dimen id by reflection; any failure
            // falls back to 36 dp converted to pixels.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            height = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            height = ScreenUtil.dp2px(app, 36.0f);
        }
        return height;
    }




    public MyApplication getApp() {
        return app == null ? MyApplication.getInstance() : app;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.app = MyApplication.getInstance();
    }

    public void showLoadingDialog() {
        // Any failure, such as a host that is not a BaseMyActivity, is swallowed, so no dialog
        // appears.
        try {
            ((BaseMyActivity) getActivity()).showLoadingDialog();
        } catch (Exception e) {
        }
    }

    public void dismissLoadingDiaolg() {
        try {
            ((BaseMyActivity) getActivity()).dismissLoadingDiaolg();
        } catch (Exception e) {
        }
    }

    public void finishRefreshLayout(RefreshLayout refreshLayout) {
        if (refreshLayout==null)return;

        // Load-more is checked first; when neither a load nor a refresh is running, nothing is
        // finished.
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        } else if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    public void Play(){
        // The pool is built on the first call and reused. The 200 ms delay gives the asynchronous load
        // time to finish, and play uses id 1 because this is the only sample loaded into the pool.
        if (soundPool == null) {
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            soundPool.load(getActivity(), R.raw.error2, 1);
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run(){
                if (soundPool != null) {
                    // Plays at full left and right volume, priority 0, no loop, normal rate.
                    soundPool.play(1, 1, 1, 0, 0, 1);
                }
            }
        }, 200);
    }

    private SoundPool soundPool;

    @Override
    public void onDestroy() {
        // Nulling the pool lets a later Play rebuild it, and makes a delayed run still pending
        // skip playback.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }

    public void Dong(){
        // The vibrator is looked up on each call; after a 200 ms delay it vibrates for 200 ms.
        vibrator=(Vibrator)getActivity().getSystemService(Service.VIBRATOR_SERVICE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run(){
                vibrator.vibrate(200);
            }
        }, 200);
    }
    private Vibrator vibrator;

    public boolean isTopShow() {
        return topShow;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Set to true when the fragment is shown and false when it is hidden.
        topShow=!hidden;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Applied after super.startActivity so the zoom animations replace the default transition;
        // it needs the fragment to be attached to an activity.
        getActivity().overridePendingTransition(R.anim.activity_start_zoom_in, R.anim.activity_start_zoom_out);
    }
}
