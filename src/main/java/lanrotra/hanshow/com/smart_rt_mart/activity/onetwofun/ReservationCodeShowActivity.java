/*
 * Shows a reservation code as text and as a QR code, and raises the window to full brightness
 * while the screen is visible so the code scans easily. The `code` intent extra drives both views
 * once, in `onCreate`. `onResume` first saves the device brightness setting into
 * `systemBrightness` and then overrides the window to maximum. `onDestroy` writes the saved value
 * back as the window's own brightness.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.Utils;

/**
 *@class describe 显示预约码
 *
 */
public class ReservationCodeShowActivity extends BaseMyActivity implements View.OnClickListener {

    private View back;
    private TextView ordercheck_qrcode_tv;
    private ImageView ordercheck_qrcode;
    /**
     * Read from the "code" intent extra; if absent, string concatenation shows the text "null".
     */
    private String code;

    /**
     * Fallback used when the system brightness setting cannot be read; on the same 0–255 scale
     * that changeAppBrightness expects.
     */
    private int systemBrightness = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_reservationcode_show);
        code = getIntent().getStringExtra("code");
        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {
        back = findViewById(R.id.back);
        ordercheck_qrcode_tv = (TextView) findViewById(R.id.ordercheck_qrcode_tv);
        ordercheck_qrcode = (ImageView) findViewById(R.id.ordercheck_qrcode);
        ordercheck_qrcode_tv.setText("" + code);
        try {
            // Encodes "reportId:" plus the code at 170dp converted to pixels; if encoding fails,
            // the image is left empty and the text alone remains.
            ordercheck_qrcode.setImageBitmap(Utils.createQRCode("reportId:" + code, StringUtil.dip2px(getApplicationContext(), 170)));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the system setting is unaffected by earlier window overrides, so repeated
        // resumes keep capturing the device value, not 255.
        getSystemBrightness();
        changeAppBrightness(255);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Applies the captured value as an explicit window brightness instead of passing -1 to
        // clear the override.
        changeAppBrightness(systemBrightness);
    }

    private void getSystemBrightness() {
        try {
            systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 removes the window override; any other value is mapped from 0–255 to a fraction, with 0
     * or negatives raised to 1 so the window never goes fully dark. Example: 255 gives 1.0, 128
     * gives about 0.502, 0 gives 1/255.
     */
    public void changeAppBrightness(int brightness) {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            if (brightness <= 0) {
                brightness = 1;
            }
            lp.screenBrightness = (brightness * 1f) / 255f;
        }
        window.setAttributes(lp);
    }
}
