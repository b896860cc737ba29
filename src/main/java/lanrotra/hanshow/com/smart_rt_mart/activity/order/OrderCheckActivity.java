/*
 * Shows one code as a QR image, with a title and message chosen by the "type" extra, and raises
 * this window to full brightness while the screen is shown. On each resume it reads the system
 * brightness setting and then overrides the window to 255. On destroy it sets the window back to
 * the value read. The override lives in this window's layout parameters and does not change the
 * system setting.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.order;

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

public class OrderCheckActivity extends BaseMyActivity implements View.OnClickListener{

    /**
     * Last system brightness read, on the 0 to 255 scale that changeAppBrightness expects. It
     * stays 50 when the setting cannot be read.
     */
    private int systemBrightness = 50;
    /**
     * Values of the "type" extra. A missing extra or any other value shows the check-code text.
     */
    public static final int TYPE_CHECK = 0;
    public static final int TYPE_ORDER = 1;
    public static final int TYPE_GIFT = 2;

    private View back;
    private TextView ordercheck_title, ordercheck_msg;
    private ImageView ordercheck_qrcode;

    private int type;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_ordercheck);

        type = getIntent().getIntExtra("type", TYPE_CHECK);
        // The text encoded into the QR image; it is null when the extra is missing.
        content = getIntent().getStringExtra("content");
        initView();

        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView(){
        back = findViewById(R.id.back);
        ordercheck_title = (TextView)findViewById(R.id.ordercheck_title);
        ordercheck_msg = (TextView)findViewById(R.id.ordercheck_msg);
        ordercheck_qrcode = (ImageView)findViewById(R.id.ordercheck_qrcode);

        switch (type){
            case TYPE_CHECK:
            default:
                ordercheck_title.setText(getString(R.string.核验码));
                ordercheck_msg.setText(getString(R.string.请在扫码购出口处扫描上面核验码后离开));
                break;

            case TYPE_ORDER:
                ordercheck_title.setText(getString(R.string.订单code));
                ordercheck_msg.setText(getString(R.string.订单code_msg));
                break;

            case TYPE_GIFT:
                ordercheck_title.setText(getString(R.string.赠品code));
                ordercheck_msg.setText(getString(R.string.赠品code_msg));
                break;
        }

        try{
            // The image is 170 dp converted to pixels. If encoding throws WriterException, no
            // bitmap is set.
            ordercheck_qrcode.setImageBitmap(Utils.createQRCode(content, StringUtil.dip2px(getApplicationContext(), 170)));
        }catch (WriterException e){
            e.printStackTrace();
        }

        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The system value is read before the override is applied. A later resume still reads the
        // system setting, because the window override does not change it.
        getSystemBrightness();
        changeAppBrightness(255);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Restores the window to the level read on resume as an explicit value, not as
        // BRIGHTNESS_OVERRIDE_NONE.
        changeAppBrightness(systemBrightness);
    }

    /**
     * 获取当前系统的亮度
     */
    private void getSystemBrightness(){
        try {
            systemBrightness = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps 0 to 255 onto the window's 0.0 to 1.0 brightness; -1 removes the override so the system
     * level applies. Any other value at or below 0 becomes 1, so the smallest override is 1/255.
     * For example, 255 gives 1.0 and 50 gives about 0.196.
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
            lp.screenBrightness = brightness / 255.0f;
        }
        // The new brightness takes effect only when the changed parameters are written back to the
        // window.
        window.setAttributes(lp);
    }
}
