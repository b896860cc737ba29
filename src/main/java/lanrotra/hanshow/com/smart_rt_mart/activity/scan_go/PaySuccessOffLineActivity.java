/*
 * Shows the amount paid for an offline order and a QR code built from its order id, with buttons
 * leading to the order detail or back to scanning. onResume saves the system brightness and raises
 * this window to full brightness. onDestroy applies the saved level again, and changeAppBrightness
 * turns a 0–255 level into the window's 0–1 brightness.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.scan_go;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailOfflineActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.Utils;

public class PaySuccessOffLineActivity extends BaseMyActivity implements View.OnClickListener {

    private TextView paysuccess_offline_paymoney;
    private TextView paysuccess_offline_toorder;
    private TextView paysuccess_offline_toshopping;
    private ImageView paysuccess_offline_qrcode;
    private String orderId;
    private String payMoney;
    /**
     * The default of 50 is used only if the system setting cannot be read.
     */
    private int systemBrightness = 50;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_paysuccess_offline);
        orderId = getIntent().getStringExtra("orderId");
        payMoney = getIntent().getStringExtra("payMoney");

        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }


    private void initView() {
        paysuccess_offline_paymoney = (TextView) findViewById(R.id.paysuccess_offline_paymoney);
        paysuccess_offline_toorder = (TextView) findViewById(R.id.paysuccess_offline_toorder);
        paysuccess_offline_toshopping = (TextView) findViewById(R.id.paysuccess_offline_toshopping);
        paysuccess_offline_qrcode = (ImageView) findViewById(R.id.paysuccess_offline_qrcode);
        paysuccess_offline_toorder.setOnClickListener(this);
        paysuccess_offline_toshopping.setOnClickListener(this);

        // The amount is shown as passed. A missing extra gives empty text.
        paysuccess_offline_paymoney.setText(payMoney);

        try {
            // Encodes "orderId:" followed by the id, so id 123 gives "orderId:123". The size is
            // 170 dp converted to pixels, and an encoding failure is only logged, leaving the
            // image empty.
            paysuccess_offline_qrcode.setImageBitmap(Utils.createQRCode("orderId:" + orderId, StringUtil.dip2px(getApplicationContext(), 170)));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paysuccess_offline_toorder:
                Intent intent = new Intent(PaySuccessOffLineActivity.this, OrderDetailOfflineActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                app.removeAllActivity();
                break;
            case R.id.paysuccess_offline_toshopping:
                Intent shoppingIntent = new Intent(PaySuccessOffLineActivity.this, ScanCodeActivity.class);
                // The extra noShow is passed as true to ScanCodeActivity.
                shoppingIntent.putExtra("noShow", true);
                startActivity(shoppingIntent);
                app.removeAllActivity();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read before the override on every resume. The window override does not change the system
        // setting, so this still gets the system value.
        getSystemBrightness();
        changeAppBrightness(255);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the saved level. For example, a system value of 128 becomes 128/255 ≈ 0.502.
        changeAppBrightness(systemBrightness);
    }

    /**
     * 获取系统默认屏幕亮度值
     */
    private void getSystemBrightness() {
        try {
            systemBrightness = Settings.System.getInt(
                    getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 更改应用程序的亮度
     */
    public void changeAppBrightness(int light) {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 hands brightness back to the system setting instead of a fixed level.
        if (light == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // Levels of 0 or below are clamped to 1, giving 1/255 ≈ 0.004, so the window is never
            // set fully dark. A level of 255 gives 1.0.
            light = light <= 0 ? 1 : light;
            float tmpFloat = (float) light / 255;
            lp.screenBrightness = tmpFloat;
        }
        window.setAttributes(lp);
    }

}
