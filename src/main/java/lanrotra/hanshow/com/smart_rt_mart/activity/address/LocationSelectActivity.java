/*
 * Picks a delivery point from three sources: the device's current position, one of the member's
 * saved addresses, or a search screen. The first two become a latitude and longitude passed to
 * getStoreByLocation. That method asks the server for a serving store and, if any comes back,
 * records the point, store, type 819 and address in LocationBiz and closes with RESULT_OK. The
 * search screen does its own store check, and onActivityResult closes this screen only when it
 * reports a chosen place. Saved addresses are loaded once in onCreate for logged-in members, stay
 * hidden until at least one exists, and are shortened behind an expand toggle.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.address;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.maps.model.LatLng;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.adapter.MyAddressAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.ReceiveAddressBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.RequestStoreBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreOnlineBean;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpRequestBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.LocationUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

/**
 * 选择配送到家的位置：当前定位、会员已保存的收货地址（默认显示3条，可展开）、或搜索地址
 * （LocationSearchActivity，changeLocation=true）。选中且在配送范围内时写入 LocationBiz
 * （位置、门店、类型819，收货地址），返回 RESULT_OK。
 */
public class LocationSelectActivity extends BaseMyActivity implements View.OnClickListener {
    /**
     * 搜索地址页的请求码，成功时它返回 801 和 "checkPlace"
     */
    private final int REQUESTCODE_SEARCH = 0x284;

    private View back, location_select_search, location_select_current, location_select_address_layout;
    private TextView location_select_more;
    private ListView location_select_listview;
    private MyAddressAdapter addressAdapter;
    /**
     * Holds the size of the last loaded address list, which showMore compares with
     * MyAddressAdapter.SHOWMAX. It stays 0 for guests, on failed loads or with no addresses, so
     * the toggle stays hidden.
     */
    private int addressCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_location_select);
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        back = findViewById(R.id.back);
        location_select_search = findViewById(R.id.location_select_search);
        location_select_current = findViewById(R.id.location_select_current);
        location_select_address_layout = findViewById(R.id.location_select_address_layout);
        location_select_more = findViewById(R.id.location_select_more);
        location_select_listview = findViewById(R.id.location_select_listview);
        back.setOnClickListener(this);
        location_select_search.setOnClickListener(this);
        location_select_current.setOnClickListener(this);
        location_select_more.setOnClickListener(this);
        addressAdapter = new MyAddressAdapter(this);
        location_select_listview.setAdapter(addressAdapter);
        location_select_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReceiveAddressBean address = addressAdapter.getItemData(position);
                if (address != null) {
                    getStoreByLocation(new LatLng(address.getLat(), address.getLng()), address);
                }
            }
        });
        // The section is hidden until getMyAddress receives at least one address, so guests and
        // members without addresses see no empty section.
        location_select_address_layout.setVisibility(View.GONE);
        // 已保存的收货地址只有登录后才有
        if (app.isOnline()) {
            getMyAddress();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.location_select_search:
                Intent intent = new Intent(this, LocationSearchActivity.class);
                // This flag is for the search screen. Its result comes back through
                // onActivityResult under REQUESTCODE_SEARCH.
                intent.putExtra("changeLocation", true);
                startActivityForResult(intent, REQUESTCODE_SEARCH);
                break;
            case R.id.location_select_current:
                getCurrentLocation();
                break;
            case R.id.location_select_more:
                // setShow runs before showMore, so the arrow text reads the adapter's updated
                // isShow state.
                addressAdapter.setShow();
                showMore();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 搜索页在配送范围内时已经写好 LocationBiz；只按返回键回来时没有 checkPlace
        if (requestCode == REQUESTCODE_SEARCH && resultCode == 801 && data != null
                && data.getParcelableExtra("checkPlace") != null) {
            // LocationBiz already holds the search result, so only RESULT_OK is passed on, with no
            // data. Any other result leaves this screen open for another choice.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 超过 SHOWMAX 条时显示展开/收起
     */
    private void showMore() {
        // The comparison is strict: a list exactly SHOWMAX long has nothing to expand, so the
        // toggle hides, while one more address shows it. The up arrow appears while the adapter
        // reports isShow, and the down arrow otherwise.
        if (addressCount > MyAddressAdapter.SHOWMAX) {
            location_select_more.setVisibility(View.VISIBLE);
            location_select_more.setText(addressAdapter.isShow() ? "∧" : "∨");
        } else {
            location_select_more.setVisibility(View.GONE);
        }
    }

    /**
     * 定位当前位置，先申请定位权限
     */
    private void getCurrentLocation() {
        try {
            // RxPermissions emits one combined result for both permissions, and granted is true
            // only when all of them were granted.
            new RxPermissions(this)
                    .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (!granted) {
                                ToastUtil.makeShortText(LocationSelectActivity.this, getString(R.string.未知位置信息));
                                return;
                            }
                            // The loading dialog covers only the location fix. Both callbacks
                            // dismiss it before getStoreByLocation shows its own.
                            showLoadingDialog();
                            LocationUtils.getInstance().getLocation(new LocationUtils.LocationCallback() {
                                @Override
                                public void onSuccess(Location location) {
                                    dismissLoadingDiaolg();
                                    // Passing null as the address makes the later
                                    // setCheckAddress(null) drop any saved address chosen before,
                                    // so the GPS point alone is used.
                                    getStoreByLocation(new LatLng(location.getLatitude(), location.getLongitude()), null);
                                }

                                @Override
                                public void onError(String string) {
                                    dismissLoadingDiaolg();
                                    ToastUtil.makeShortText(LocationSelectActivity.this, getString(R.string.未知位置信息));
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This load fails quietly: offline, non-SUC responses and errors show nothing, and the address
     * section simply stays hidden.
     */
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
                            // A null or empty result leaves the section hidden and addressCount at
                            // 0.
                            if (list != null && list.size() != 0) {
                                // 勾选当前收货地址
                                ReceiveAddressBean checkAddress = LocationBiz.getInstance().getCheckAddress();
                                // Example: a stored address with id 7 and rows 5, 7 and 9 checks
                                // only row 7. With no stored address, the rows keep their parsed
                                // check flags.
                                if (checkAddress != null) {
                                    for (ReceiveAddressBean address : list) {
                                        address.setCheck(address.getId() != null && address.getId().equals(checkAddress.getId()));
                                    }
                                }
                                location_select_address_layout.setVisibility(View.VISIBLE);
                                addressAdapter.changeData(list);
                                // addressCount is recorded before showMore, which compares it with
                                // SHOWMAX.
                                addressCount = list.size();
                                showMore();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                }
            });
        }
    }

    /**
     * 按位置查配送门店，只取返回的第一个门店。address 为 null 表示当前定位（清除收货地址）。
     */
    private void getStoreByLocation(final LatLng latLng, final ReceiveAddressBean address) {
        // Returning early when offline keeps the loading dialog from ever appearing.
        if (!HttpUtils.isNetworkConnected(this)) {
            ToastUtil.makeShortText(getString(R.string.没有可用的网络));
            return;
        }
        showLoadingDialog();
        RequestStoreBean requestStoreBean = new RequestStoreBean();
        requestStoreBean.setLatitude(latLng.latitude);
        requestStoreBean.setLongitude(latLng.longitude);
        HttpRequestBean<RequestStoreBean> bean = new HttpRequestBean<>();
        bean.setData(requestStoreBean);
        bean.setStoreId("1");
        HttpUtils.postBean(HttpUtilsClient.GETSTOREBYLOCATION, bean, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                dismissLoadingDiaolg();
                Log.e(TAG, "onSuccess: " + msg);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(msg);
                    if (jsonObject.getString("responseCode").equals("SUC")) {
                        List<StoreOnlineBean> storeBeans = JSONArray.parseArray(jsonObject.optString("data"), StoreOnlineBean.class);
                        // Any non-empty store list counts as in range, and the first store is
                        // taken. Unlike AddressReceiveSelectActivity, a store that differs from
                        // the current one is accepted without asking.
                        if (storeBeans != null && storeBeans.size() != 0) {
                            // All four values are written before setResult and finish, so whoever
                            // reads LocationBiz afterwards sees one consistent choice.
                            LocationBiz.getInstance().setCheckAddress(address);
                            LocationBiz.getInstance().setCurrentLocation(latLng);
                            LocationBiz.getInstance().setCurrentStore(storeBeans.get(0));
                            LocationBiz.getInstance().setCurrentStoreType(819);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.makeShortText(getString(R.string.此位置超出配送到家服务范围));
                        }
                    } else {
                        // A non-SUC response is treated like an empty store list, and so is a
                        // parse error below. Each shows the out-of-range toast instead of the
                        // server's own message.
                        ToastUtil.makeShortText(getString(R.string.此位置超出配送到家服务范围));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.makeShortText(getString(R.string.此位置超出配送到家服务范围));
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDiaolg();
                // Only a transport failure shows the network-error toast; in every failure case
                // the screen stays open.
                ToastUtil.makeShortText(getString(R.string.网络异常));
            }
        });
    }
}
