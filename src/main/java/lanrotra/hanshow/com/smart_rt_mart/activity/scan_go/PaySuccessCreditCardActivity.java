/*
 * Confirms a card payment: shows the paid amount taken from the intent and offers a single button
 * that returns to MainActivity.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.scan_go;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;

/**
 * 刷卡支付成功界面
 */

public class PaySuccessCreditCardActivity extends BaseMyActivity implements View.OnClickListener {

    private TextView paysuccess_online_paymoney;
    private TextView paysuccess_online_toshopping;
    String payMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_paysuccess_creait);
        payMoney = getIntent().getStringExtra("payMoney");

        initView();
        // A missing payMoney extra is shown as "0".
        paysuccess_online_paymoney.setText(payMoney==null?"0":payMoney);
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {
        paysuccess_online_toshopping = (TextView) findViewById(R.id.paysuccess_offline_toshopping);
        paysuccess_online_paymoney = (TextView) findViewById(R.id.paysuccess_offline_paymoney);
        paysuccess_online_toshopping.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paysuccess_offline_toshopping:
                Intent shoppingIntent = new Intent(PaySuccessCreditCardActivity.this, MainActivity.class);
                startActivity(shoppingIntent);
                // Runs after startActivity, so MainActivity has already been launched when
                // app.removeAllActivity is called.
                app.removeAllActivity();
                break;
        }
    }
}
