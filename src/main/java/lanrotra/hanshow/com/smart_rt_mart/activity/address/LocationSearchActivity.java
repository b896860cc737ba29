/*
 * Lets the user search addresses near a chosen city and returns the place once the backend finds a
 * store serving it. onCreate creates a Places client and reads the "changeLocation" flag; initCity
 * then picks the city and notifyCity derives the search bounds before init wires the views. The
 * keyboard's search action runs an autocomplete query. Tapping a prediction fetches place details
 * over HTTP, builds a Place, and getStoreByLocation asks the backend for stores at its
 * coordinates. With at least one store it returns result 801 with the place and city; the city
 * picker is reached with request 273 and answers with 291.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.adapter.AddressSearchAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.AddressComponentBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.CityBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.RequestStoreBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreOnlineBean;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpRequestBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ViewUtils;

public class LocationSearchActivity extends BaseMyActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.select_city)
    TextView selectCity;
    @BindView(R.id.address_edit)
    EditText addressEdit;
    @BindView(R.id.edit_close)
    ImageView editClose;
    @BindView(R.id.address_listview)
    ListView addressListview;

    private PlacesClient placesClient;
    private AddressSearchAdapter addressAdapter;
    private AutocompleteSessionToken token;
    /**
     * Set by initCity and replaced by the picker's result; it is echoed in every 801 result and
     * saved to LocationBiz in onDestroy.
     */
    private CityBean currentCity;
    /**
     * When true, a successful store lookup also rewrites the shared location, store, store type
     * and delivery address in LocationBiz.
     */
    private boolean changeLocation = false;
    /**
     * Rectangle built from the city's sw and ne corners, used as the location bias of every
     * autocomplete request.
     */
    private RectangularBounds bounds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_address_search);
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ButterKnife.bind(this);


        placesClient = Places.createClient(this);
        changeLocation = getIntent().getBooleanExtra("changeLocation", false);

        initCity();
        init();
    }


    @OnClick({R.id.back, R.id.select_city_layout, R.id.edit_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Returns the current city with result 801 but no "checkPlace" extra.
                finishActy();
                break;
            case R.id.select_city_layout:
                Intent intent = new Intent(this, CitySelectActivity.class);
                intent.putExtra("currentCity", currentCity);
                // Request code 273 is matched in onActivityResult together with
                // CitySelectActivity's result 291.
                startActivityForResult(intent, 273);
                break;
            case R.id.edit_close:
                addressEdit.setText("");
                editClose.setVisibility(View.GONE);
                break;
        }
    }


    private void initCity() {
        // Lookup order: intent extra, then the city held by LocationBiz, then the default from
        // CityBean.initCity.
        currentCity = (CityBean) getIntent().getSerializableExtra("currentCity");
        if (currentCity == null) {
            currentCity = LocationBiz.getInstance().getCurrentCity();
            if (currentCity == null) {
                currentCity = CityBean.initCity(this);
            }
        }
        notifyCity();
    }

    private void init() {
        // Widens the small clear button's touch area through ViewUtils by 20.
        ViewUtils.expandTouchArea(editClose, 20);
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field holds text.
                if (s.toString().length() == 0) {
                    editClose.setVisibility(View.GONE);
                } else {
                    editClose.setVisibility(View.VISIBLE);
                }
            }
        });
        addressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Queries run only on the keyboard's search action, not on each keystroke.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAddress(addressEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });

        addressAdapter = new AddressSearchAdapter(this);
        addressListview.setAdapter(addressAdapter);
        addressListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row without data gets a toast instead of a place lookup.
                if (addressAdapter.getItemData(position) != null) {
                    getPlaceById(addressAdapter.getItemData(position).getPlaceId());
                } else {
                    ToastUtil.makeShortText(getString(R.string.未获得相应数据));
                }

            }
        });

        // Both result listeners return early for an empty query, so this first call leaves the
        // list unchanged.
        searchAddress("");
    }

    private void notifyCity() {
        // The label updates first, so it shows the new city even if reading its corners fails
        // below.
        selectCity.setText(currentCity.getCityName());
        Log.e(TAG, "notifyCity: currentCity   " + JSONObject.toJSONString(currentCity));
        // Any exception while reading the corners, such as a city without sw or ne, falls back to
        // the fixed corners in the catch.
        try {
            bounds = RectangularBounds.newInstance(
                    new LatLng(currentCity.getSw().getLat(), currentCity.getSw().getLon()),
                    new LatLng(currentCity.getNe().getLat(), currentCity.getNe().getLon()));
        } catch (Exception e) {
            bounds = RectangularBounds.newInstance(new LatLng(1, 1), new LatLng(222, 222));
        }
    }


    private void searchAddress(String address) {
        // Predictions are limited to country "tw" and biased toward the current city's bounds; no
        // session token is passed.
        FindAutocompletePredictionsRequest requests = FindAutocompletePredictionsRequest.builder()
                .setLocationBias(bounds)
                .setCountry("tw")
                .setSessionToken(null)
                .setQuery(address)
                .build();
        placesClient.findAutocompletePredictions(requests)
                .addOnSuccessListener((response) -> {
                    // A reply for an empty query is ignored so the list keeps its current rows.
                    if (address.isEmpty()) {
                        return;
                    }
                    addressAdapter.changeData(response.getAutocompletePredictions());
                }).addOnFailureListener((exception) -> {
            if (address.isEmpty()) {
                return;
            }
            // Only an ApiException clears the list and shows a toast with its status code; other
            // failure types change nothing.
            if (exception instanceof ApiException) {
                ApiException apiException = (ApiException) exception;
                addressAdapter.changeData(null);
                Log.e(TAG, "API调用失败getMessage   " + apiException.getMessage());
                ToastUtil.makeShortText(getString(R.string.查找失败请重试) + apiException.getStatusCode());
            }
        });
    }

    /**
     * Resolves a prediction's place id through the HTTP details lookup below.
     */
    private void getPlaceById(String placeId) {
        httpGetPlaceById(placeId);
    }

    private void placeFetched(FetchPlaceResponse response) {
        Place place = response.getPlace();
        Log.e(TAG, "Place found: " + JSONArray.toJSONString(place.getAddressComponents().asList()));
        getStoreByLocation(place);
    }

    private void placeFetchFailed(Exception exception) {
        if (exception instanceof ApiException) {
            ApiException apiException = (ApiException) exception;
            int statusCode = apiException.getStatusCode();
            Log.e(TAG, "Place not found: " + exception.getMessage());
            ToastUtil.makeShortText(getString(R.string.查找失败请重试));
        }
    }

    private void httpGetPlaceById(String placeId) {
        // Place Details web service URL asking only for address components, name and geometry, in
        // the zh-TW language.
        StringBuffer buffer = new StringBuffer("https://maps.googleapis.com/maps/api/place/details/json?key=");
        buffer.append("YOUR_GOOGLE_MAPS_API_KEY");
        buffer.append("&place_id=" + placeId);
        buffer.append("&language=zh-TW&fields=address_component,name,geometry");

        HttpUtils.postJsonString(buffer.toString(), "", new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                Log.i("cll", "httpGetPlaceById  " + msg);
                try {
                    // getPlace throws JSONException when result, geometry or location is missing,
                    // which ends in the failure toast.
                    Place place = getPlace(placeId,msg);
                    Log.i("cll", "httpGetPlaceById  place:   " + JSONObject.toJSONString(place));
                    Log.i("cll", "httpGetPlaceById  place asList:   " + JSONArray.toJSONString(place.getAddressComponents().asList()));

                    getStoreByLocation(place);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.makeShortText(getString(R.string.查找失败请重试));
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.makeShortText(getString(R.string.查找失败请重试));
            }
        });

    }

    /**
     * Turns a Place Details JSON reply into a Places SDK Place with the given id, the result's
     * name, the coordinates from result.geometry.location and address components mapped from
     * long_name, types and short_name. A missing lat or lng becomes NaN through optDouble; an
     * absent or empty address_components gives an empty component list. Example:
     * {"result":{"name":"X","geometry":{"location":{"lat":25.03,"lng":121.56}}}} yields a Place
     * named X at (25.03, 121.56) with no components.
     */
    private Place getPlace(String placeId, String msg) throws JSONException {
        org.json.JSONObject placeObject = new org.json.JSONObject(msg);
        org.json.JSONObject resultObject = placeObject.getJSONObject("result");
        org.json.JSONObject geometryObject = resultObject.getJSONObject("geometry");
        org.json.JSONObject locationObject = geometryObject.getJSONObject("location");
        List<AddressComponentBean> componentBeanList = JSONArray.parseArray(resultObject.optString("address_components"), AddressComponentBean.class);
        List<AddressComponent> componentList = new ArrayList<>();
        if (componentBeanList != null && componentBeanList.size() != 0) {
            for (AddressComponentBean componentBean : componentBeanList) {
                componentList.add(AddressComponent.builder(componentBean.getLong_name(), componentBean.getTypes()).setShortName(componentBean.getShort_name()).build());
            }
        }
        AddressComponents addressComponents = AddressComponents.newInstance(componentList);

        return Place.builder()
                .setName(resultObject.optString("name"))
                .setAddressComponents(addressComponents)
                .setLatLng(new LatLng(locationObject.optDouble("lat"), locationObject.optDouble("lng")))
                .setId(placeId)
                .build();
    }


    /**
     * Posts the place's latitude and longitude to the backend, with store id "1" on every call,
     * and accepts the place only if the reply lists at least one store.
     */
    public void getStoreByLocation(Place checkPlace) {
        if (!HttpUtils.isNetworkConnected(this)) {
            ToastUtil.makeShortText(getString(R.string.没有可用的网络));
            return;
        }
        // The loading dialog is dismissed in both callbacks; the offline branch returns before
        // showing it.
        showLoadingDialog();

        RequestStoreBean requestStoreBean = new RequestStoreBean();
        requestStoreBean.setLatitude(checkPlace.getLatLng().latitude);
        requestStoreBean.setLongitude(checkPlace.getLatLng().longitude);
        HttpRequestBean bean = new HttpRequestBean();
        bean.setData(requestStoreBean);
        bean.setStoreId("1");

        HttpUtils.postBean(HttpUtilsClient.GETSTOREBYLOCATION, bean, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                dismissLoadingDiaolg();
                Log.e("getActivity()", "onSuccess: " + msg);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(msg);
                    String responseCode = jsonObject.getString("responseCode");
                    if (responseCode.equals("SUC")) {
                        List<StoreOnlineBean> storeBeans = JSONArray.parseArray(jsonObject.optString("data"), StoreOnlineBean.class);
                        if (storeBeans != null && storeBeans.size() != 0) {

                            // With changeLocation set, the old delivery address is cleared and the
                            // first store in the reply becomes the current store, with store type
                            // 819.
                            if (changeLocation) {
                                LocationBiz.getInstance().setCheckAddress(null);  //重置送货地址
                                LocationBiz.getInstance().setCurrentLocation(checkPlace.getLatLng());
                                LocationBiz.getInstance().setCurrentStore(storeBeans.get(0));
                                LocationBiz.getInstance().setCurrentStoreType(819);
                            }

                            // Uses 801 like the back path, so callers tell a chosen place apart by
                            // the presence of "checkPlace".
                            Intent intent = new Intent();
                            intent.putExtra("checkPlace", checkPlace);
                            intent.putExtra("currentCity", currentCity);
                            setResult(801, intent);
                            finish();
                        } else {
                            // An empty store list, a non-"SUC" code and a parse error all show the
                            // same out-of-range toast and keep the screen open.
                            ToastUtil.makeShortText(getString(R.string.此位置超出配送到家服务范围));
                        }
                    } else {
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
                ToastUtil.makeShortText(getString(R.string.网络异常));
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the latest city, including one picked in CitySelectActivity.
        if (currentCity != null) {
            LocationBiz.getInstance().setCurrentCity(currentCity);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three checks must pass; leaving the picker with its back button gives a cancelled
        // result and the city stays unchanged.
        if (requestCode == 273 && resultCode == 291 && data != null) {
            currentCity = (CityBean) data.getSerializableExtra("currentCity");
            notifyCity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through finishActy so the city is returned exactly as with
        // the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActy();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets result 801 carrying only the current city, then closes the screen.
     */
    private void finishActy() {
        Intent intent1 = new Intent();
        intent1.putExtra("currentCity", currentCity);
        setResult(801, intent1);
        finish();
    }

}
