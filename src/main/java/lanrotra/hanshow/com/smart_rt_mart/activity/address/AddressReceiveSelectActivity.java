/*
 * Lets the user pick which saved address to deliver to, after checking that the address lies in a
 * delivery area. getMyAddress loads the addresses on every resume and marks the one currently
 * stored in LocationBiz. Tapping a row sends its coordinates to getStoreByLocation, which looks
 * only at the first store returned. If that store matches LocationBiz's current store the choice
 * is saved at once; otherwise a confirm dialog asks first. setCheckAddress then writes the
 * location, address, store and type 819 to LocationBiz and returns RESULT_OK.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.adapter.MyAddressAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.ReceiveAddressBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.RequestStoreBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreOnlineBean;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpRequestBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DialogUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

/**
 * 选择收货地址。选中的地址按其经纬度查配送门店：同一门店直接设为当前收货地址；
 * 不同门店先确认；不在配送范围提示。结果写入 LocationBiz（调用方 onActivityResult 从 LocationBiz 读取）。
 */
public class AddressReceiveSelectActivity extends BaseMyActivity implements View.OnClickListener {
    private View back, address_select_add;
    private ListView address_select_listview;
    private MyAddressAdapter addressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_address_receive_select);
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        back = findViewById(R.id.back);
        address_select_add = findViewById(R.id.address_select_add);
        address_select_listview = findViewById(R.id.address_select_listview);
        back.setOnClickListener(this);
        address_select_add.setOnClickListener(this);
        // 全部显示
        addressAdapter = new MyAddressAdapter(this, true);
        address_select_listview.setAdapter(addressAdapter);
        address_select_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReceiveAddressBean address = addressAdapter.getItemData(position);
                // A tap on a row that yields no bean is ignored instead of starting a store
                // lookup.
                if (address != null) {
                    getStoreByLocation(address);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMyAddress();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.address_select_add:
                // 新增的地址直接作为当前收货地址
                Intent intent = new Intent(this, AddressReceiveAddActivity.class);
                // The isChange flag is for the add screen. When that screen closes, onResume
                // reloads this list.
                intent.putExtra("isChange", true);
                startActivity(intent);
                break;
        }
    }

    private void getMyAddress() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject requestBody = new JSONObject();
            requestBody.put("merchantId", "1");
            requestBody.put("memberId", app.getMemberId());
            HttpRequestBean<JSONObject> httpRequestBean = new HttpRequestBean<>();
            httpRequestBean.setData(requestBody);
            HttpUtils.postBean(HttpUtilsClient.GETRECEVIERLIST, httpRequestBean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String json) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + json);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            List<ReceiveAddressBean> list = JSONArray.parseArray(jsonObject.optString("data"), ReceiveAddressBean.class);
                            // 勾选当前收货地址
                            ReceiveAddressBean checkAddress = LocationBiz.getInstance().getCheckAddress();
                            // Marking runs only when both the list and a stored address exist.
                            // Example: stored id 12 with rows 10, 12 and 15 leaves only 12
                            // checked. A row with a null id is always unchecked. With no stored
                            // address, the rows keep the check flag they were parsed with.
                            if (list != null && checkAddress != null) {
                                for (ReceiveAddressBean address : list) {
                                    address.setCheck(address.getId() != null && address.getId().equals(checkAddress.getId()));
                                }
                            }
                            // There is no empty-state view on this screen; the result, possibly
                            // null, goes straight to the adapter.
                            addressAdapter.changeData(list);
                        } else {
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.makeShortText(getString(R.string.系统错误));
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(getString(R.string.网络异常));
                }
            });
        } else {
            ToastUtil.makeShortText(getString(R.string.没有可用的网络));
        }
    }

    /**
     * 按地址的经纬度查配送门店，只取返回的第一个门店
     */
    private void getStoreByLocation(final ReceiveAddressBean checkAddress) {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            // The bean's lat and lng are wrapped once in a final LatLng, so the callback passes
            // the same point on to LocationBiz.
            final LatLng latLng = new LatLng(checkAddress.getLat(), checkAddress.getLng());
            RequestStoreBean requestStoreBean = new RequestStoreBean();
            requestStoreBean.setLatitude(latLng.latitude);
            requestStoreBean.setLongitude(latLng.longitude);
            HttpRequestBean httpRequestBean = new HttpRequestBean();
            httpRequestBean.setData(requestStoreBean);
            // Store id "1" is sent alongside the coordinates in the request wrapper.
            httpRequestBean.setStoreId("1");
            HttpUtils.postBean(HttpUtilsClient.GETSTOREBYLOCATION, httpRequestBean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String json) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + json);
                    try {
                        org.json.JSONObject response = new org.json.JSONObject(json);
                        if (response.getString("responseCode").equals("SUC")) {
                            List<StoreOnlineBean> storeList = JSONArray.parseArray(response.optString("data"), StoreOnlineBean.class);
                            if (storeList != null && storeList.size() != 0) {
                                // Only the first store is compared, using equals on its id. A null
                                // storeId in the response throws here, lands in the catch and
                                // shows the system-error toast.
                                if (storeList.get(0).getStoreId().equals(LocationBiz.getInstance().getStoreId())) {
                                    //在同一个配送中心范围之内
                                    setCheckAddress(latLng, checkAddress, storeList.get(0));
                                } else {
                                    showStoreChangeDialog(latLng, checkAddress, storeList.get(0));
                                }
                            } else {
                                // An empty or missing data array means no store serves this point.
                                // The current selection in LocationBiz is left as it was, and the
                                // screen stays open.
                                ToastUtil.makeShortText(getString(R.string.此位置超出配送到家服务范围));
                            }
                        } else {
                            HttpResponseMsg.showMsg(response.getString("responseCode"), response.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.makeShortText(getString(R.string.系统错误));
                    }
                }

                @Override
                public void onError(String string) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(getString(R.string.网络异常));
                }
            });
        } else {
            ToastUtil.makeShortText(getString(R.string.没有可用的网络));
        }
    }

    private void showStoreChangeDialog(final LatLng latLng, final ReceiveAddressBean checkAddress, final StoreOnlineBean storeBean) {
        new DialogUtil(this, getString(R.string.prompt_title), getString(R.string.当前收货地址发生变化),
                getString(R.string.cancel), getString(R.string.确定),
                new DialogUtil.DialogLoadCallback() {
                    // Cancel keeps this screen open and leaves LocationBiz unchanged, so the user
                    // can pick another address.
                    @Override
                    public void onLeftClick(View view) {
                    }

                    @Override
                    public void onRightClick(View view) {
                        // Confirming commits the address together with the newly found store.
                        setCheckAddress(latLng, checkAddress, storeBean);
                    }
                });
    }

    /**
     * Writes the four LocationBiz values together, so the store always matches the chosen
     * address's point. It then closes with RESULT_OK and no data intent.
     */
    private void setCheckAddress(LatLng latLng, ReceiveAddressBean checkAddress, StoreOnlineBean storeBean) {
        LocationBiz.getInstance().setCurrentLocation(latLng);
        LocationBiz.getInstance().setCheckAddress(checkAddress);
        LocationBiz.getInstance().setCurrentStore(storeBean);
        LocationBiz.getInstance().setCurrentStoreType(819);
        setResult(RESULT_OK);
        finish();
    }
}
