/*
 * Places two child fragments (smartStoreFragment and scanGoFragment) in one container, switches
 * between them, and works out which store applies to the user's location. On creation it adds or
 * reuses both children, shows the scan-go child, and looks up a store for the saved address. Later
 * location results come in through getLocationByGoogleSDK or locationChange. Three things decide
 * what resultStore shows, what the location label reads and whether the search bar is visible: the
 * server's store list, the store type code kept in the LocationBiz singleton, and the isManual
 * flag. storeChange passes a new store on to smartStoreFragment and to the cart and classify
 * fragments held by MainActivity.
 */
package lanrotra.hanshow.com.smart_rt_mart.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.SearGoodsActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseFragment;
import lanrotra.hanshow.com.smart_rt_mart.bean.ReceiveAddressBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.RequestStoreBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreOnlineBean;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpRequestBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DialogUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.LocationUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

public class Main_HomeSupportFragment extends BaseFragment {
    private static final String TAG = "Main_HomeSupportFragmen";

    @BindView(R.id.home_support_title_scango)
    View scanGoTitle;
    @BindView(R.id.home_support_title_stmart)
    View smartTitle;

    @BindView(R.id.home_support_location_name)
    TextView locationName;
    @BindView(R.id.home_support_location_layout)
    LinearLayout locationLayout;
    @BindView(R.id.home_support_search_goods)
    LinearLayout searchGoods;
    @BindView(R.id.home_support_smartstore_tv)
    TextView smartstoreTv;
    @BindView(R.id.home_support_scango_tv)
    TextView scangoTv;
    @BindView(R.id.home_support_contents)
    FrameLayout contents;
    private Main_HomeOnlineFragment smartStoreFragment;
    private Main_HomeOfflineFragment scanGoFragment;
    @BindView(R.id.layout_store_chanage)
    LinearLayout layoutStoreChanage;
    @BindView(R.id.tip_close_btn)
    View tipCloseBtn;
    @BindView(R.id.tip_store_img)
    ImageView tipStoreImg;
    private MainActivity activity;
    /**
     * Index 0 is smartStoreFragment and index 1 is scanGoFragment. changeBg hides and shows by
     * these positions, so the order of the adds in initData must stay as it is.
     */
    private ArrayList<Fragment> fragmentlist = new ArrayList<>();
    private FragmentManager fragmentManager;
    private FragmentTransaction ft;
    /**
     * Becomes true once the user taps either tab and is never reset here. After that, resultStore
     * stops switching tabs on its own.
     */
    private boolean isManual;
    /**
     * Holds the one running tip timer, so showStoreTip can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    /**
     * Passed to both DialogUtil dialogs and matched again in onActivityResult.
     */
    private final int REQUESTCODE_ADDRESS = 291;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_home_support, null);
        // The host must be MainActivity or this cast throws. onClick and storeChange call into it.
        activity = (MainActivity) getActivity();
        // Must run before initData, because changeBg and initLocation write to the bound views.
        ButterKnife.bind(this, view);
        initData();
        //透明状态栏
        View statusbar = view.findViewById(R.id.statusbar);
        // The cast assumes the status bar view sits in a LinearLayout. Its height is set to the
        // system status bar height so the content below starts under it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusbar.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        statusbar.setLayoutParams(layoutParams);
        // On API 19 and lower, the spacer gets a semi-transparent background colour.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            statusbar.setBackgroundColor(getResources().getColor(R.color.transp40));
        }
        return view;
    }

    /**
     * Sets up both child fragments, shows the scan-go child first, starts the store lookup from
     * the saved address, and fetches the service URLs if they are not cached yet.
     */
    private void initData() {
        fragmentManager = getChildFragmentManager();
        ft = fragmentManager.beginTransaction();
        // After recreation, the child manager has already restored fragments under these tags.
        // They are reused instead of added again, which would stack duplicates in the container.
        Fragment restoredSmart = fragmentManager.findFragmentByTag("smartStore");
        Fragment restoredScan = fragmentManager.findFragmentByTag("scanGo");
        smartStoreFragment = restoredSmart instanceof Main_HomeOnlineFragment ? (Main_HomeOnlineFragment) restoredSmart : new Main_HomeOnlineFragment();
        scanGoFragment = restoredScan instanceof Main_HomeOfflineFragment ? (Main_HomeOfflineFragment) restoredScan : new Main_HomeOfflineFragment();
        fragmentlist.add(smartStoreFragment);
        fragmentlist.add(scanGoFragment);
        if (!(restoredSmart instanceof Main_HomeOnlineFragment)) {
            ft.add(R.id.home_support_contents, smartStoreFragment, "smartStore");
        }
        if (!(restoredScan instanceof Main_HomeOfflineFragment)) {
            ft.add(R.id.home_support_contents, scanGoFragment, "scanGo");
        }
        // The add transaction is queued before the hide/show transaction that changeBg commits
        // next, so both children exist when one is hidden.
        ft.commit();
        changeBg(false);
        initLocation();

        // The fetch runs only when either cached value is empty. A failed or non-SUC response
        // leaves them empty, so the next initData tries again.
        if (StringUtil.isEmpty(app.getStringForSP("client_service")) || StringUtil.isEmpty(app.getStringForSP("customerService"))) {
            getUrl();
        }
    }

    @OnClick({R.id.home_support_search_goods, R.id.home_support_smartstore_tv, R.id.home_support_scango_tv, R.id.home_support_location_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_support_location_layout:
                activity.toAddressActivity();
                break;
            case R.id.home_support_smartstore_tv:
                // Marking the choice as manual stops later store lookups from overriding the tab
                // the user picked.
                isManual = true;
                changeBg(true);
                break;
            case R.id.home_support_scango_tv:
                isManual = true;
                changeBg(false);
                break;
            case R.id.home_support_search_goods:


                getActivity().startActivity(new Intent(getContext(), SearGoodsActivity.class));


                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity = (MainActivity) getActivity();
    }

    /**
     * ySmart true shows child 0, enlarges it and makes it bold; false does the same for child 1.
     * commitAllowingStateLoss lets network callbacks call this after the state is saved without an
     * IllegalStateException.
     */
    private void changeBg(boolean ySmart) {
        fragmentManager = getChildFragmentManager();
        ft = fragmentManager.beginTransaction();
        if (ySmart) {
            ft.hide(fragmentlist.get(1));
            ft.show(fragmentlist.get(0));
            smartstoreTv.setTextColor(getActivity().getResources().getColor(R.color.black));
            smartstoreTv.setTextSize(19);
            scangoTv.setTextColor(getActivity().getResources().getColor(R.color.black9));
            scangoTv.setTextSize(15);
            smartstoreTv.setTypeface(Typeface.DEFAULT_BOLD); //加粗
            scangoTv.setTypeface(Typeface.DEFAULT);  //默认

            scanGoTitle.setVisibility(View.GONE);
            smartTitle.setVisibility(View.VISIBLE);
        } else {
            ft.hide(fragmentlist.get(0));
            ft.show(fragmentlist.get(1));
            smartstoreTv.setTextColor(getActivity().getResources().getColor(R.color.black9));
            smartstoreTv.setTextSize(15);
            scangoTv.setTextColor(getActivity().getResources().getColor(R.color.black));
            scangoTv.setTextSize(19);
            scangoTv.setTypeface(Typeface.DEFAULT_BOLD);  //加粗
            smartstoreTv.setTypeface(Typeface.DEFAULT); //默认
            scanGoTitle.setVisibility(View.VISIBLE);
            smartTitle.setVisibility(View.GONE);
        }
        ft.commitAllowingStateLoss();

    }

    //获取url
    private void getUrl() {
        // When offline nothing is sent and nothing is retried. On a SUC response, deliveryAddress
        // is stored under the key "client_service" and customerService under its own name. Other
        // responses and errors are ignored.
        boolean connected = HttpUtils.isNetworkConnected(getContext());
        if (connected) {
            JSONObject body = new JSONObject();
            body.put("merchantId", "1");
            String jsonString = body.toJSONString();
            HttpUtils.postObject(HttpUtilsClient.GETH5URL, jsonString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String string) {

                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(string);
                        String responseCode = jsonObject.getString("responseCode");
                        if (responseCode.equals("SUC")) {
                            //在此得到返回数据
                            org.json.JSONObject data = jsonObject.getJSONObject("data");
                            String deliveryAddress = data.optString("deliveryAddress");
                            app.setStringForSP("client_service", deliveryAddress);
                            String customerService = data.optString("customerService");
                            app.setStringForSP("customerService", customerService);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onError(String string) {

                }
            });
        }
    }

    /**
     * 根据位置查询店铺
     *
     * @param isFree true 使用已保存的收货地址查询 ;false 使用实时定位查询，店铺变化时显示提示
     * @param latLng 当前位置的的经纬度
     */
    public void getStoreByLocation(boolean isFree, LatLng latLng) {
        // A zero latitude counts as no location. For example, LatLng(0, 121.5) sets type 273 and
        // returns without a request or a loading dialog.
        if (latLng == null || latLng.latitude == 0) {
            LocationBiz.getInstance().setCurrentStoreType(273);
            return;
        }
        boolean connected = HttpUtils.isNetworkConnected(getActivity());
        if (connected) {
            //显示等待
            showLoadingDialog();
            final RequestStoreBean requestStoreBean = new RequestStoreBean();
            requestStoreBean.setLatitude(latLng.latitude);
            requestStoreBean.setLongitude(latLng.longitude);
            HttpRequestBean<RequestStoreBean> bean = new HttpRequestBean<>();
            bean.setData(requestStoreBean);
            bean.setStoreId("1");
            // isFree and the latLng argument are read inside the callback. Only the first store in
            // the returned array is ever used.
            HttpUtils.postBean(HttpUtilsClient.GETSTOREBYLOCATION, bean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String string) {
                    //不管返回什么先取消等待
                    dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess: " + string);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(string);
                        String responseCode = jsonObject.getString("responseCode");
                        if (responseCode.equals("SUC")) {
                            //在此得到返回数据
                            String data = jsonObject.optString("data");
                            List<StoreOnlineBean> stores = JSONArray.parseArray(data, StoreOnlineBean.class);
                            if (stores == null || stores.size() == 0) {
                                // With isFree and no store found, the search bar is hidden and the
                                // type becomes 546, while any current store is left as it was.
                                if (isFree) {
                                    searchGoods.setVisibility(View.GONE);
                                    LocationBiz.getInstance().setCurrentStoreType(546);
                                    getCurrentLocation();
                                } else {
                                    // Without isFree, resultStore picks the tab first. If still no
                                    // store is set, the type becomes 291 and latLng is saved, so
                                    // locationChange can query again later. storeChange then runs
                                    // a second time.
                                    resultStore();
                                    storeChange();
                                    if (LocationBiz.getInstance().getCurrentStore() == null) {
                                        searchGoods.setVisibility(View.GONE);
                                        LocationBiz.getInstance().setCurrentStoreType(291);
                                        LocationBiz.getInstance().setCurrentLocation(latLng);
                                        locationName.setText(LocationBiz.getInstance().getLastAddressName());
                                        storeChange();
                                    }
                                }
                                return;
                            } else {
                                // With isFree, the first store is adopted at once with type 819,
                                // and the other fragments are notified.
                                if (isFree) {
                                    LocationBiz.getInstance().setCurrentStore(stores.get(0));
                                    LocationBiz.getInstance().setCurrentStoreType(819);
                                    //展示在线商品
                                    searchGoods.setVisibility(View.VISIBLE);
                                    LocationBiz.getInstance().setCurrentLocation(latLng);
                                    locationName.setText(LocationBiz.getInstance().getLastAddressName());
                                    getCurrentLocation();
                                    storeChange();
                                } else {
                                    // Without isFree, a store that is already chosen is kept even
                                    // when the nearest one differs; only the tip banner is shown.
                                    // A new store is adopted only when none is set.
                                    if (LocationBiz.getInstance().getCurrentStore() != null) {
                                        if (!LocationBiz.getInstance().getStoreId().equals(stores.get(0).getStoreId())) {
                                            showStoreTip();
                                        }
                                    } else {
                                        LocationBiz.getInstance().setCurrentStore(stores.get(0));
                                        LocationBiz.getInstance().setCurrentStoreType(819);
                                        LocationBiz.getInstance().setCurrentLocation(latLng);
                                        locationName.setText(LocationBiz.getInstance().getLastAddressName());
                                        storeChange();
                                    }
                                    searchGoods.setVisibility(View.VISIBLE);
                                    resultStore();
                                }

                            }
                        } else {
                            // A non-SUC code falls back the same way as an empty list, but without
                            // changing the search bar.
                            if (isFree) {
                                LocationBiz.getInstance().setCurrentStoreType(546);
                                getCurrentLocation();
                            } else {
                                resultStore();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parsing errors, such as a missing responseCode or bad data JSON, take
                        // the same fallback as a non-SUC response.
                        if (isFree) {
                            LocationBiz.getInstance().setCurrentStoreType(546);
                            getCurrentLocation();
                        } else {
                            resultStore();
                        }
                    }
                }

                @Override
                public void onError(String string) {
                    dismissLoadingDiaolg();
                    // With isFree, the type is set to 546, as in the other failure paths.
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                    if (isFree) {
                        LocationBiz.getInstance().setCurrentStoreType(546);
                        getCurrentLocation();
                    } else {
                        // The scan-go tab is shown without setting isManual, so later lookups can
                        // still switch tabs automatically.
                        changeBg(false);
                    }

                }
            });
        } else {
            // When offline, isFree lookups mark the type 546. Other lookups leave every state
            // unchanged and only show the toast.
            if (isFree) {
                LocationBiz.getInstance().setCurrentStoreType(546);
                getCurrentLocation();
            }
            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));
        }
    }

    /**
     * Shows the store-changed banner. It hides when the close button is tapped or when the timer
     * finishes after about 5.1 seconds. onTick only logs, about once a second.
     */
    private void showStoreTip() {
        layoutStoreChanage.setVisibility(View.VISIBLE);
        tipCloseBtn.setOnClickListener(v -> {

            layoutStoreChanage.setVisibility(View.GONE);
        });
        Glide.with(getContext()).load(R.mipmap.gif_position).into(tipStoreImg);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(5100, 1000) {
            @Override
            public void onTick(long l) {
                Log.e(TAG, "onTick: millisUntilFinished               " + l);
            }

            @Override
            public void onFinish() {
                layoutStoreChanage.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();

    }

    /**
     * Needs activity.cartFragment and activity.classifyFragment to be non-null. The classify
     * fragment's onResume is called directly, and only while it is resumed, so it reloads for the
     * new store.
     */
    private void storeChange() {
        smartStoreFragment.locationChanged();
        activity.cartFragment.getCartData();
        if (activity.classifyFragment.isResumed()) {
            activity.classifyFragment.onResume();
        }
    }

    private void getCurrentLocation() {
    }

    /**
     * Updates the screen from the stored type. 273 shows the unknown label. 291 queries again for
     * the current location without isFree. 546 keeps the address label and notifies the other
     * fragments. Any other value, such as 819, also shows the search bar.
     */
    public void locationChange() {
        switch (LocationBiz.getInstance().getCurrentStoreType()) {
            case 273:
                locationName.setText(getString(R.string.未知));

                smartStoreFragment.locationChanged();
                searchGoods.setVisibility(View.GONE);
                break;
            case 291:
                locationName.setText(LocationBiz.getInstance().getLastAddressName());
                getStoreByLocation(false, LocationBiz.getInstance().getCurrentLocation());
                searchGoods.setVisibility(View.GONE);
                break;
            case 546:
                locationName.setText(LocationBiz.getInstance().getLastAddressName());
                storeChange();
                searchGoods.setVisibility(View.GONE);
                break;
            default:
                searchGoods.setVisibility(View.VISIBLE);
                locationName.setText(LocationBiz.getInstance().getLastAddressName());
                storeChange();
                break;
        }
    }

    /**
     * 通过位置进行初始化位置
     */
    public void initLocation() {
        ReceiveAddressBean address = LocationBiz.getInstance().getCheckAddress();
        if (address != null) {
            locationName.setText(LocationBiz.getInstance().getLastAddressName());
            LatLng latLng = new LatLng(address.getLat(), address.getLng());
            LocationBiz.getInstance().setCurrentLocation(latLng);
            getStoreByLocation(true, LocationBiz.getInstance().getCurrentLocation());
        } else {
            LocationBiz.getInstance().setCurrentStoreType(273);
            getCurrentLocation();
        }
    }

    /**
     * 处理定位结果，latLng 为空表示未获得位置
     */
    public void getLocationByGoogleSDK(LatLng latLng) {
        if (latLng == null) {
            resultStore();
            // A location saved earlier without a store gives type 546 and the address label. If
            // there is no location at all, the type becomes 273 and the label shows unknown.
            if (LocationBiz.getInstance().getCurrentLocation() != null) {
                if (LocationBiz.getInstance().getCurrentStore() == null) {
                    LocationBiz.getInstance().setCurrentStoreType(546);
                    locationName.setText(LocationBiz.getInstance().getLastAddressName());
                    searchGoods.setVisibility(View.GONE);
                } else {
                    searchGoods.setVisibility(View.VISIBLE);
                }
            } else {
                LocationBiz.getInstance().setCurrentStoreType(273);
                locationName.setText(getString(R.string.未知));
                searchGoods.setVisibility(View.GONE);
            }

            smartStoreFragment.locationChanged();
        } else {
            if (LocationBiz.getInstance().getCurrentStore() == null) {
                LocationBiz.getInstance().setCurrentStoreType(291);
                LocationBiz.getInstance().setCurrentLocation(latLng);
            }
            getStoreByLocation(false, latLng);
        }
    }

    /**
     * Unless the user picked a tab, the smart-store child is shown only when a store is set and
     * the type is 819. For example, a store with type 546 still gets the scan-go child.
     */
    private void resultStore() {
        if (!isManual) {
            if (LocationBiz.getInstance().getCurrentStore() != null) {
                if (LocationBiz.getInstance().getCurrentStoreType() == 819) {
                    changeBg(true);
                } else {
                    changeBg(false);
                }
            } else {
                changeBg(false);
            }
        }
    }

    /**
     * Set to true whenever either dialog sends the user to the system settings screen.
     */
    public boolean isPermission = false;

    /**
     * The left button carries on as if no position is available. The right button opens the
     * general system settings screen, not a location-specific one.
     */
    public void showPermissionDialog() {
        new DialogUtil(REQUESTCODE_ADDRESS, getContext(), getString(R.string.未知位置信息), getString(R.string.未知位置信息描述), getString(R.string.不允许), getString(R.string.允许), false, new DialogUtil.DialogLoadCallback() {
            @Override
            public void onLeftClick(View v) {
                getLocationByGoogleSDK(null);

            }

            @Override
            public void onRightClick(View v) {
                Intent localIntent = new Intent();
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setAction(Settings.ACTION_SETTINGS);
                isPermission = true;
                startActivity(localIntent);
            }
        });


    }

    /**
     * Works like showPermissionDialog but with the GPS texts, and it also opens the general
     * settings screen.
     */
    public void showOpenGPSDialog() {
        new DialogUtil(REQUESTCODE_ADDRESS, getContext(), getString(R.string.未知位置信息), getString(R.string.打开gps描述), getString(R.string.cancel), getString(R.string.打开gps), false, new DialogUtil.DialogLoadCallback() {
            @Override
            public void onLeftClick(View v) {
                getLocationByGoogleSDK(null);

            }

            @Override
            public void onRightClick(View v) {


                Intent localIntent = new Intent();
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setAction(Settings.ACTION_SETTINGS);
                isPermission = true;
                startActivity(localIntent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code updates the screen again from the stored type.
        if (requestCode == REQUESTCODE_ADDRESS && resultCode == Activity.RESULT_OK) {
            locationChange();
        }

    }

    /**
     * 根据当前位置去获取最近的门店
     */
    private void findCurrentPlaceWithPermissions() {
        //异步方式获取
        LocationUtils.getInstance().getLocation(new LocationUtils.LocationCallback() {

            @Override
            public void onSuccess(Location location) {
                //不管返回什么先取消等待
                dismissLoadingDiaolg();
                Log.e(TAG, "getLocation onSuccess:   " + location.getLatitude() + " , " + location.getLongitude());
                getLocationByGoogleSDK(new LatLng(location.getLatitude(), location.getLongitude()));
            }

            @Override
            public void onError(String string) {
                //不管返回什么先取消等待
                dismissLoadingDiaolg();
                // getLocationByGoogleSDK(null) can replace this 273 with 546 when a location was
                // saved earlier without a store.
                LocationBiz.getInstance().setCurrentStoreType(273);
                getLocationByGoogleSDK(null);
                Log.e(TAG, "getLocation onError: ");
            }

        });
    }
}
