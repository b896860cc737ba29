/*
 * Handles the response of an order-count request for Main_PersonalFragment through its
 * package-private refresh layout and phone fields: success ends the pull-to-refresh, while a parse
 * failure or transport error clears phone.
 */
package lanrotra.hanshow.com.smart_rt_mart.fragment;

import android.util.Log;

import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;

// Callback for the order count request; the counts are read but not shown
class OrderNumberCallback extends HttpUtils.HttpCallback{
    final Main_PersonalFragment mainFragment;

    OrderNumberCallback(Main_PersonalFragment main_personalFragment) {
        mainFragment = main_personalFragment;
    }

    @Override
    public void onSuccess(String result)
    {
        mainFragment.fragment_personal_smartrefresh.finishRefresh();
        Log.e("getActivity()", "onSuccess: "+result);
        try
        {
            org.json.JSONObject responseObject = new org.json.JSONObject(result);
            if (responseObject.getString("responseCode").equals("SUC"))
            {
                org.json.JSONObject dataObj = responseObject.getJSONObject("data");
                dataObj.optInt("waitPay");
                dataObj.optInt("paying");
                dataObj.optInt("waitCheck");
            }
        } catch (Exception e)
        {
            // A null phone makes the fragment's next onResume retry only the profile request.
            mainFragment.phone =null;
            e.printStackTrace();
        }
    }
    @Override
    public void onError(String result) {
        mainFragment.phone =null;
    }
}
