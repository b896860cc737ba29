/*
 * Lets the user create a new delivery address or edit one passed in the launching intent, then
 * posts it to the server. Tapping the search field opens LocationSearchActivity, and the chosen
 * Place comes back through onActivityResult into checkPlace, which later supplies coordinates and
 * address components for the request. Save runs switchHttp's phone and name checks, then
 * saveAddress when no old address was passed or updataAddress when one was. A new address needs a
 * picked place, while an edit without one falls back to the old address's stored fields. When the
 * isChange extra is set, a successful add goes on to look up the store for the new location and
 * updates the LocationBiz singleton, asking the user first if that store differs from the current
 * one.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.Place;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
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
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

public class AddressReceiveAddActivity extends BaseMyActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.address_title)
    TextView title;
    @BindView(R.id.address_add_search)
    TextView search;
    @BindView(R.id.address_add_detail)
    EditText addDetail;
    @BindView(R.id.address_add_receiver_name)
    EditText receiverName;
    @BindView(R.id.address_add_receiver_phone)
    EditText receiverPhone;
    @BindView(R.id.address_add_save)
    TextView save;
    /**
     * Null means add mode; non-null means edit mode, and it then supplies the record id and the
     * fallback location fields for updataAddress.
     */
    ReceiveAddressBean oldAddress;
    /**
     * Read from the intent extra with false as default, and consulted only after a successful add
     * in saveAddress.
     */
    private boolean isChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_address_receive_add);
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ButterKnife.bind(this);
        isChange = getIntent().getBooleanExtra("isChange", false);
        oldAddress = (ReceiveAddressBean) getIntent().getSerializableExtra("addressInfo");
        // Caps name and detail at 255 characters; the phone field gets no length filter here and
        // is checked only on save.
        receiverName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
        addDetail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
        // Edit mode prefills the form, but checkPlace stays null, so updataAddress resends the old
        // location fields unless a new place is picked.
        if (oldAddress != null) {
            title.setText(getString(R.string.修改收货地址));
            receiverPhone.setText(oldAddress.getCellphone());
            search.setText(oldAddress.getAddress());
            addDetail.setText(oldAddress.getDetailAddress());
            receiverName.setText(oldAddress.getReceiveName());


        }
    }

    /**
     * One handler for three views, told apart by id; the binding class forwards each of their
     * clicks here.
     */
    @OnClick({R.id.address_add_save, R.id.address_add_search, R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.address_add_save:
                switchHttp();
                break;

            case R.id.address_add_search:
                Intent intent = new Intent(this, LocationSearchActivity.class);
                // The chosen place comes back to onActivityResult under this same request code.
                startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);

                break;
            case R.id.back:
                finish();
                break;
        }
    }
    /**
     * Links startActivityForResult to onActivityResult; results under any other request code are
     * ignored.
     */
    private final int AUTOCOMPLETE_REQUEST_CODE  = 0x284;
    /**
     * Last place picked on the search screen, null until one returns; read by initAddressByPlace,
     * saveAddress, updataAddress and getStoreByLocation.
     */
    private Place  checkPlace;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check that the result was from the location search screen.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE &&  resultCode == 801 && data != null) {

            // Only a result code of 801 with non-null data reaches here, and the Place is read
            // from the "checkPlace" extra.
            checkPlace = data.getParcelableExtra("checkPlace");
            if (checkPlace != null) {
            // Only the name is shown, while the whole Place is kept for the later requests.
            search.setText(checkPlace.getName());
                Log.i(TAG, "Place: " + checkPlace.getName() + ", " + checkPlace.getId());
            }

        }
    }

    /**
     * Checks run in order (phone filled, phone accepted by isTwCellPhone, name filled), and the
     * first failure shows a toast and stops; the detail text is not checked.
     */
    public void switchHttp() {
        if (StringUtil.isEmpty(receiverPhone.getText().toString())) {
            ToastUtil.makeShortText(getString(R.string.请填写手机号));
            return;
        }
        if (!StringUtil.isTwCellPhone(receiverPhone.getText().toString())) {
            ToastUtil.makeShortText(getString(R.string.手机号无效));
            return;
        }
        if (StringUtil.isEmpty(receiverName.getText().toString())) {
            ToastUtil.makeShortText(getString(R.string.请填写收货联系人));
            return;

        }
        if (oldAddress == null) {
            saveAddress();
        } else {
            updataAddress();
        }
    }

    /**
     * Builds the location part of a request body, or an empty object when no place was picked. An
     * address component can carry several types, and each type that matches a case writes its key,
     * so a component typed [route] named X yields routeName X. A later component with the same
     * type overwrites the earlier value.
     */
    private JSONObject initAddressByPlace() {

        JSONObject data = new JSONObject();

        if (checkPlace != null) {

            data.put("lat", checkPlace.getLatLng().latitude);

            data.put("lng", checkPlace.getLatLng().longitude);
            List<AddressComponent> addressComponents = checkPlace.getAddressComponents().asList();
            // With no component list the result holds only lat and lng.
            if (addressComponents == null) {
                return data;
            }
            for (AddressComponent addressComponent : addressComponents) {
                List<String> types = addressComponent.getTypes();
                for (String type : types) {
                    switch (type) {

                        case "administrative_area_level_1":
                            data.put("cityName", addressComponent.getName());
                            break;
                        case "administrative_area_level_3":
                            data.put("countyName", addressComponent.getName());
                            break;

                        case "postal_code":

                            data.put("postcode", addressComponent.getName());

                            break;
                        case "route":

                            data.put("routeName", addressComponent.getName());

                            break;
                        case "street_number":

                            data.put("streetNumber", addressComponent.getName());

                            break;
                    }
                }
            }

        }
        return data;
    }
    /**
     * Adds a new address; unlike an edit, it refuses to run without a picked place. The place data
     * is merged with the form fields, flag "0" and the member id, and then posted. On a SUC
     * response, isChange decides between handing the server's returned address to
     * getStoreByLocation and simply finishing. Any other code is passed to HttpResponseMsg, and a
     * response that fails to parse shows a toast.
     */
    public void saveAddress() {

        if (checkPlace == null) {
            ToastUtil.makeShortText(getString(R.string.请选择收货地址));
            return;
        }

        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();


            JSONObject data = initAddressByPlace();
            data.put("flag", "0");
            data.put("cellphone", receiverPhone.getText().toString());
            data.put("address", search.getText().toString());
            data.put("detailAddress", addDetail.getText().toString());
            data.put("receiveName", receiverName.getText().toString());
            data.put("memberId", app.getMemberId());
            HttpRequestBean<JSONObject> httpRequestBean = new HttpRequestBean<>();
            httpRequestBean.setData(data);
            HttpUtils.postBean(HttpUtilsClient.ADDRECEVIER, httpRequestBean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String json) {
                    // The loading dialog is closed first in both callbacks, so it never stays up
                    // after a reply or a failure.
                    dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess: " + json);
                    try {
                        org.json.JSONObject response = new org.json.JSONObject(json);
                        if (response.getString("responseCode").equals("SUC")) {
                            if (isChange) {
                                // The address object returned by the server, not the form values,
                                // is what later reaches LocationBiz.
                                ReceiveAddressBean checkAddress = JSONObject.parseObject(response.optString("data"), ReceiveAddressBean.class);
                                getStoreByLocation(checkAddress);

                            } else {
                                ToastUtil.makeShortText(getString(R.string.保存成功));
                                finish();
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

    /**
     * Modifies the record named by oldAddress, which switchHttp guarantees is non-null here. With
     * no new place picked, it copies the stored location fields, including province, city, county
     * and area, which the place path never sets. Otherwise it uses the fresh place data. On
     * success it shows a toast and finishes, and isChange is not consulted.
     */
    public void updataAddress() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject data;
            if (checkPlace == null) {
                data = new JSONObject();
                data.put("postcode", oldAddress.getPostcode());

                data.put("province", oldAddress.getProvince());
                data.put("provinceName", oldAddress.getProvinceName());
                data.put("city", oldAddress.getCity());
                data.put("cityName", oldAddress.getCityName());
                data.put("county", oldAddress.getCounty());
                data.put("countyName", oldAddress.getCountyName());
                data.put("area", oldAddress.getArea());
                data.put("lat", Double.valueOf(oldAddress.getLat()));
                data.put("lng", Double.valueOf(oldAddress.getLng()));
                data.put("routeName", oldAddress.getRouteName());
                data.put("streetNumber", oldAddress.getStreetNumber());
            } else {
                data = initAddressByPlace();

            }
            data.put("flag", "0");
            data.put("cellphone", receiverPhone.getText().toString());
            data.put("address", search.getText().toString());
            data.put("detailAddress", addDetail.getText().toString());
            data.put("receiveName", receiverName.getText().toString());
            data.put("memberId", app.getMemberId());
            // The record id tells the server which address to modify.
            data.put("id", oldAddress.getId());
            HttpRequestBean<JSONObject> httpRequestBean = new HttpRequestBean<>();
            httpRequestBean.setData(data);
            HttpUtils.postBean(HttpUtilsClient.MODIFYRECEVIER, httpRequestBean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String json) {
                    dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess: " + json);
                    try {
                        org.json.JSONObject response = new org.json.JSONObject(json);
                        if (response.getString("responseCode").equals("SUC")) {
                            ToastUtil.makeShortText(getString(R.string.保存成功));
                            finish();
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

    /**
     * Needs checkPlace with coordinates; otherwise it shows a toast and the screen stays open. It
     * posts the coordinates under store id "1" and compares the first store returned with
     * LocationBiz's current store. A match updates location, address, store type and store, then
     * finishes. A different store opens the confirm dialog. An empty list shows a toast and
     * switches to the address select screen.
     */
    private void getStoreByLocation(ReceiveAddressBean checkAddress) {
        if (checkPlace != null&& checkPlace.getLatLng() != null) {


            if (HttpUtils.isNetworkConnected(this)) {
                showLoadingDialog();
                RequestStoreBean requestStoreBean = new RequestStoreBean();
                requestStoreBean.setLatitude(checkPlace.getLatLng().latitude);
                requestStoreBean.setLongitude(checkPlace.getLatLng().longitude);
                HttpRequestBean httpRequestBean = new HttpRequestBean();
                httpRequestBean.setData(requestStoreBean);
                httpRequestBean.setStoreId("1");
                HttpUtils.postBean(HttpUtilsClient.GETSTOREBYLOCATION, httpRequestBean, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String json) {
                        dismissLoadingDiaolg();
                        Log.e("getActivity()", "onSuccess: " + json);
                        try {
                            org.json.JSONObject response = new org.json.JSONObject(json);
                            if (response.getString("responseCode").equals("SUC")) {
                                List<StoreOnlineBean> storeList = JSONArray.parseArray(response.optString("data"), StoreOnlineBean.class);
                                if (storeList != null && storeList.size() != 0) {
                                    // Only the first store in the list is considered.
                                    if (storeList.get(0).getStoreId().equals(LocationBiz.getInstance().getStoreId())) {
                                        //在同一个配送中心范围之内

                                        LocationBiz.getInstance().setCurrentLocation(checkPlace.getLatLng());
                                        LocationBiz.getInstance().setCheckAddress(checkAddress);

                                        // The same store type value is set on the dialog's confirm
                                        // path.
                                        LocationBiz.getInstance().setCurrentStoreType(819);
                                        LocationBiz.getInstance().setCurrentStore(storeList.get(0));
                                        finish();
                                    }
                                    else {
                                        showStoreChangeDialog(checkPlace,checkAddress,storeList.get(0));
                                    }

                                } else {
                                    ToastUtil.makeShortText(getString(R.string.此位置超出配送到家服务范围));

                                    // Closing this screen after opening the select screen means
                                    // back navigation skips this form.
                                    startActivity(AddressReceiveSelectActivity.class);
                                    finish();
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
        }else {
            ToastUtil.makeShortText(getString(R.string.未找到相关信息));

        }

    }

    /**
     * The checkPlace parameter shadows the field, though the caller passes that same field. Cancel
     * opens the address select screen and finishes without touching LocationBiz. Confirm applies
     * the same four LocationBiz updates as the same-store path, but with the newly found store.
     */
    private void showStoreChangeDialog( Place checkPlace,ReceiveAddressBean checkAddressBean, StoreOnlineBean storeBean) {

        new DialogUtil(this, getString(R.string.prompt_title), getString(R.string.当前收货地址发生变化),
                getString(R.string.cancel), getString(R.string.确定),
                new DialogUtil.DialogLoadCallback() {
                    @Override
                    public void onLeftClick(View view) {
                        startActivity(AddressReceiveSelectActivity.class);
                        finish();
                    }

                    @Override
                    public void onRightClick(View view) {

                        LocationBiz.getInstance().setCurrentLocation(checkPlace.getLatLng());
                        LocationBiz.getInstance().setCheckAddress(checkAddressBean);
                        LocationBiz.getInstance().setCurrentStore(storeBean);
                        LocationBiz.getInstance().setCurrentStoreType(819);

                        finish();

                    }
                });


    }

}
