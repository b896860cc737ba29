/*
 * Lets the user edit the mall server address, map server address and map number, prefilled from
 * HttpUtilsClient. Saving requires both addresses, stores all three, clears the stored session
 * values and location data, and restarts the app in a new process.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

/**
 * 服务地址配置页面
 */
public class ConfigActivity extends BaseMyActivity implements View.OnClickListener {
    /**
     * Each clear button empties the edit box beside it; these buttons, back and save are all
     * routed through onClick.
     */
    private View back, config_store_clear, config_map_clear, config_mapno_clear, config_save;
    private EditText config_store_edit, config_map_edit,config_mapno_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_config);
        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {
        back = findViewById(R.id.back);
        config_store_clear=findViewById(R.id.config_store_clear);
        config_map_clear=findViewById(R.id.config_map_clear);
        config_mapno_clear=findViewById(R.id.config_mapno_clear);
        config_save=findViewById(R.id.config_save);
        config_store_edit=findViewById(R.id.config_store_edit);
        config_map_edit=findViewById(R.id.config_map_edit);
        config_mapno_edit=findViewById(R.id.config_mapno_edit);
        back.setOnClickListener(this);
        config_store_clear.setOnClickListener(this);
        config_map_clear.setOnClickListener(this);
        config_mapno_clear.setOnClickListener(this);
        config_save.setOnClickListener(this);
        // Shows the values currently in use so an untouched save keeps them.
        config_store_edit.setText(HttpUtilsClient.getAppHttpUrl());
        config_map_edit.setText(HttpUtilsClient.getMapHttpUrl());
        config_mapno_edit.setText(HttpUtilsClient.getMapNo());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ConfigActivity.this.finish();
                break;
            case R.id.config_store_clear:
                config_store_edit.setText("");
                // Moves focus into the emptied box so the user can type the new value straight
                // away.
                config_store_edit.requestFocus();
                config_store_edit.findFocus();
                break;
            case R.id.config_map_clear:
                config_map_edit.setText("");
                config_map_edit.requestFocus();
                config_map_edit.findFocus();
                break;
            case R.id.config_mapno_clear:
                config_mapno_edit.setText("");
                config_mapno_edit.requestFocus();
                config_mapno_edit.findFocus();
                break;
            case R.id.config_save:
                // Trimmed first, so a value of only spaces counts as empty.
                String storeUrl = config_store_edit.getText().toString().trim();
                String mapUrl = config_map_edit.getText().toString().trim();
                String mapNo = config_mapno_edit.getText().toString().trim();
                // Each failed check shows a prompt and leaves through break, saving nothing; the
                // map number is not checked and may be saved empty.
                if ("".equals(storeUrl)) {
                    ToastUtil.makeShortText(this, getString(R.string.请输入商城服务地址));
                    break;
                }
                if ("".equals(mapUrl)) {
                    ToastUtil.makeShortText(this, getString(R.string.请输入地图服务地址));
                    break;
                }
                HttpUtilsClient.setHttpUrl(storeUrl,mapUrl,mapNo);
                // The security key, member id, flush code and location data are cleared along with
                // the address change, so none of the values held before carries over to the
                // restarted app.
                app.setSecurityKey(null);
                app.setMemberId(null);
                app.setFlushCode(null);
                LocationBiz.getInstance().clear();
                // Relaunches the launcher activity, then kills this process right after, so the
                // app comes back in a new process.
                Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            default:
                break;
        }
    }
}
