/*
 * Shows a grid of cities loaded from the backend and hands the tapped city back to the caller.
 * onCreate reads the caller's "currentCity" extra, then initCity attaches the adapter to the
 * shared cityList and starts getCity, whose callback fills that list and refreshes the adapter. A
 * tap marks the cell, then after 200 ms sets result 291 with the chosen CityBean and finishes.
 * Network, response and parse failures all close the screen, and onDestroy writes the city passed
 * in, not the one picked, back into LocationBiz.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.adapter.CityAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.CityBean;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.view.MyGridView;

public class CitySelectActivity extends BaseMyActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.city_select_gridview)
    MyGridView gridview;


    /**
     * Backing list shared with CityAdapter; it stays empty until getCity succeeds, so there is
     * nothing to tap before that.
     */
    private ArrayList<CityBean> cityList = new ArrayList<>();
    private CityAdapter adapter;
    /**
     * City received from the caller, possibly null; the selection never replaces it.
     */
    private CityBean currentCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_select_city);
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ButterKnife.bind(this);

        currentCity = (CityBean) getIntent().getSerializableExtra("currentCity");
        initCity();
    }


    private void initCity() {
        // The adapter holds this same list instance, so addAll in getCity followed by
        // notifyDataSetChanged is enough to show the rows.
        adapter = new CityAdapter(this, cityList);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is marked first and the result is posted 200 ms later, so the
                // change can be seen before the screen closes.
                adapter.checkPosition(position);
                new Handler().postDelayed(() -> {
                    Intent intent = new Intent();
                    intent.putExtra("currentCity", cityList.get(position));
                    // 291 is the result code LocationSearchActivity checks together with its
                    // request code 273.
                    setResult(291, intent);
                    finish();
                }, 200);
            }
        });
        getCity();
    }


    private void getCity() {
        // Offline there is nothing to choose from, so the screen closes at once.
        if (!HttpUtils.isNetworkConnected(this)) {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            finish();
            return;
        }
        showLoadingDialog();

        JSONObject content = new JSONObject();
        // Sent with a null body; the reply is parsed as JSON carrying responseCode, responseMsg
        // and a data array of cities.
        HttpUtils.postOnline(HttpUtilsClient.GETCITYLIST, null, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                dismissLoadingDiaolg();
                Log.e("ScanCartActivity.this", "onSuccess: " + msg);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(msg);
                    String responseCode = jsonObject.getString("responseCode");
                    // Only "SUC" counts as success; any other code is shown through
                    // HttpResponseMsg and the screen closes.
                    if (responseCode.equals("SUC")) {
                        List<CityBean> cityBeans = JSONArray.parseArray(jsonObject.optString("data"), CityBean.class);
                        // A missing or empty data array leaves no choice, so the activity finishes
                        // without setting a result.
                        if (cityBeans == null || cityBeans.size() == 0) {
                            finish();
                            return;
                        }
                        cityList.addAll(cityBeans);
                        adapter.notifyDataSetChanged();
                    } else {
                        HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        finish();
                    }
                } catch (Exception e) {
                    ToastUtil.makeShortText(CitySelectActivity.this, getString(R.string.系统错误));
                    e.printStackTrace();
                    finish();
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDiaolg();
                ToastUtil.makeShortText(CitySelectActivity.this, getString(R.string.网络异常));
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the city received in the intent; the picked city travels back only through the
        // result intent.
        if (currentCity != null) {
            LocationBiz.getInstance().setCurrentCity(currentCity);
        }
    }

    @OnClick(R.id.back)
    public void onClick() {
        // Leaves without setResult, so the caller sees a cancelled result and keeps its city.
        finish();
    }
}
