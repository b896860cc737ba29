/*
 * Sends JSON POSTs and plain GETs through one shared OkHttp client and reports each outcome to an
 * HttpCallback on the main thread. postObject and postOnline merge memberId, securityKey,
 * merchantId and storeId into the caller's JSON through addSession; they differ only in where
 * storeId comes from. postBean builds a new envelope around an HttpRequestBean, while
 * postJsonString and get add nothing. Every route ends in enqueue. It reads the response on
 * OkHttp's worker thread and passes the body text or an error string to success or error, which
 * repost it onto the main looper.
 */
package lanrotra.hanshow.com.smart_rt_mart.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求工具：一个 OkHttp 客户端（TransformInterceptor 加解密，BaseHostnameVerifier 校验域名），
 * 回调都在主线程执行。postObject/postOnline/postBean 会把会话信息（memberId、securityKey、merchantId、storeId）
 * 加到请求体里。
 */
public final class HttpUtils {

    private static final String TAG = "HttpUtils";

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client serves every request, so the interceptor and hostname verifier apply to all
     * calls, including get and postJsonString.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new TransformInterceptor())
            .hostnameVerifier(new BaseHostnameVerifier())
            .build();

    /**
     * The class only has static methods, so it is never instantiated.
     */
    private HttpUtils() {
    }

    /**
     * 请求回调，onSuccess 收到原始的返回内容，onError 收到错误信息
     */
    public static abstract class HttpCallback {
        public abstract void onSuccess(String result);

        public abstract void onError(String error);
    }

    /**
     * 当前是否有可用的网络；context 为 null 时（如 fragment 尚未 attach）用 Application
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            context = MyApplication.getInstance();
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; that case counts as no network rather than throwing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so both null and a
        // network that is not connected give false.
        return info != null && info.isConnected();
    }

    /**
     * 扫码购/会员等接口：storeId 取扫码购门店 (MyApplication.getOffLineStoreId)
     */
    public static void postObject(String url, String json, HttpCallback callback) {
        // The store id is read when the call is made. addSession adds it only if the caller's JSON
        // has no storeId key yet.
        post(url, addSession(json, MyApplication.getInstance().getOffLineStoreId()), callback);
    }

    /**
     * 线上商城接口：storeId 取当前线上门店 (LocationBiz.getStoreId)，json 可以为 null
     */
    public static void postOnline(String url, String json, HttpCallback callback) {
        // Same as postObject except for the storeId source. For example, with json
        // {"storeId":"5"}, "5" is sent and the LocationBiz store id is ignored.
        post(url, addSession(json, LocationBiz.getInstance().getStoreId()), callback);
    }

    /**
     * 请求体为 {data, storeId, memberId, securityKey, merchantId}
     */
    public static void postBean(String url, HttpRequestBean<?> bean, HttpCallback callback) {
        MyApplication app = MyApplication.getInstance();
        JSONObject body = new JSONObject();
        // The body is built fresh, so the bean's storeId is sent even when it is null. Nothing the
        // caller passes can replace the session fields below.
        body.put("data", bean.getData());
        body.put("storeId", bean.getStoreId());
        body.put("memberId", app.getMemberId());
        body.put("securityKey", app.getSecurityKey());
        // merchantId is always the string "1" here, the same value addSession fills in.
        body.put("merchantId", "1");
        post(url, body.toJSONString(), callback);
    }

    /**
     * 原样提交 body
     */
    public static void postJsonString(String url, String body, HttpCallback callback) {
        // Sends the body with no session fields added.
        post(url, body, callback);
    }

    public static void get(String url, HttpCallback callback) {
        // GET requests carry no body and no session fields.
        Request request = new Request.Builder().url(url).get().build();
        enqueue(request, callback);
    }

    /**
     * 把会话信息合并到请求 JSON 的顶层（已有的 key 不覆盖）；null 视为 {}。不是 JSON 对象的内容原样返回。
     */
    private static String addSession(String json, String storeId) {
        JSONObject object;
        try {
            // Non-object input, such as an array, makes parseObject throw; the catch below then
            // sends the text unchanged and adds no session fields.
            object = json == null ? new JSONObject() : JSONObject.parseObject(json);
        } catch (Exception e) {
            Log.e(TAG, "addSession: not a json object " + json);
            return json;
        }
        // A null parse result is treated like an empty object, so the session fields are still
        // added.
        if (object == null) {
            object = new JSONObject();
        }
        MyApplication app = MyApplication.getInstance();
        // Each key is filled only if it is missing, so caller values win. For example,
        // {"memberId":"x"} keeps "x", while securityKey, merchantId and storeId are added.
        if (!object.containsKey("memberId")) {
            object.put("memberId", app.getMemberId());
        }
        if (!object.containsKey("securityKey")) {
            object.put("securityKey", app.getSecurityKey());
        }
        if (!object.containsKey("merchantId")) {
            object.put("merchantId", "1");
        }
        if (!object.containsKey("storeId")) {
            object.put("storeId", storeId);
        }
        return object.toJSONString();
    }

    private static void post(String url, String body, HttpCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, body == null ? "" : body))
                .build();
        enqueue(request, callback);
    }

    private static void enqueue(Request request, final HttpCallback callback) {
        // enqueue returns at once; OkHttp runs the call and both callback methods on its own
        // worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: " + call.request().url(), e);
                // getMessage can be null, so toString is used instead, giving onError at least the
                // exception class name.
                error(callback, e.getMessage() == null ? e.toString() : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The whole body is read before the status check. For a non-2xx reply the text
                    // is dropped and onError gets only something like "HTTP 404 Not Found".
                    String result = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        success(callback, result);
                    } else {
                        error(callback, "HTTP " + response.code() + " " + response.message());
                    }
                } catch (IOException e) {
                    Log.e(TAG, "onResponse: " + call.request().url(), e);
                    error(callback, e.getMessage() == null ? e.toString() : e.getMessage());
                } finally {
                    // Closing in finally releases the response on every path, including after a
                    // read failure.
                    response.close();
                }
            }
        });
    }

    private static void success(final HttpCallback callback, final String result) {
        // A new main-looper Handler is made for each result, so onSuccess runs on the UI thread
        // after this method returns. callback must not be null, or the Runnable throws on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private static void error(final HttpCallback callback, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(msg);
            }
        });
    }
}
