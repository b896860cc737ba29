/*
 * Shows the amount just paid for an online order and offers two ways on: the order's detail screen
 * or the main screen. onCreate reads payMoney and orderId from the Intent and fills in the amount,
 * and onClick starts the chosen screen and then calls app.removeAllActivity().
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.smart_store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailOnlineActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;

public class PaySuccessOnlineActivity extends BaseMyActivity implements View.OnClickListener {
    private TextView paysuccess_online_toorder, paysuccess_online_toshopping,paysuccess_online_paymoney;
    /**
     * Amount text from the Intent, shown as "0" when absent.
     */
    String payMoney;
    String orderId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.translucentStatusBar();
        setContentView(R.layout.activity_paysuccess_online);
        payMoney = getIntent().getStringExtra("payMoney");
        orderId = getIntent().getStringExtra("orderId");
        // finish() does not end onCreate, so with no orderId the views are still built and the
        // amount still set before the screen closes.
        if (orderId==null||orderId.equals("")){
            finish();
        }
        initView();
        paysuccess_online_paymoney.setText(payMoney==null? "0":payMoney);
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
    private void initView() {
        paysuccess_online_toorder = (TextView) findViewById(R.id.paysuccess_online_toorder);
        paysuccess_online_toshopping = (TextView) findViewById(R.id.paysuccess_online_toshopping);
        paysuccess_online_paymoney =  (TextView) findViewById(R.id.paysuccess_online_paymoney);
        paysuccess_online_toorder.setOnClickListener(this);
        paysuccess_online_toshopping.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.paysuccess_online_toorder:
                // Passes orderId on so the detail screen opens this order. The new activity is
                // started before app.removeAllActivity() runs.
                Intent intent = new Intent(this, OrderDetailOnlineActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                app.removeAllActivity();
                break;
            case R.id.paysuccess_online_toshopping:
                startActivity(new Intent(this, MainActivity.class));
                app.removeAllActivity();
                break;
            default:
                break;
        }
    }
}
