/*
 * Encrypts the body of each POST request and decrypts the reply. This is an OkHttp interceptor.
 * The original body is read as UTF-8, encrypted with CustomCrypto and Base64-encoded without
 * padding or wrapping. The result is put in the data field of a TransformBean and sent as JSON.
 * The reply's JSON data field is Base64-decoded and decrypted, and that plain text becomes the new
 * response body. Non-POST requests and the app update config endpoint pass through unchanged.
 */
package lanrotra.hanshow.com.smart_rt_mart.http;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONObject;

import lanrotra.hanshow.com.smart_rt_mart.bean.TransformBean;
import lanrotra.hanshow.com.smart_rt_mart.util.CustomCrypto;

public class TransformInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
         // The update-config endpoint goes out as-is, so neither its request nor its reply is
         // transformed.
         if(request.url().toString().contains("open/operate/getAppUpdateConfig")) {
            return chain.proceed(request);
        }
        //判断请求 方法是否是POST
        if (request.method().equals("POST")) {

            Buffer buffer = new Buffer();
            RequestBody requestBody = request.body();
            // A POST with no body gives an empty string, which is still encrypted: PKCS5 padding
            // turns zero bytes into one 16-byte block.
            if (requestBody != null) {
                requestBody.writeTo(buffer);
            }
            String contentJson = buffer.readUtf8();

            Log.d("devtag123456","contentJson = "+contentJson);

            Response response;
            ResponseBody responseBody;
            String responseBodyString;
            // Records whether the encrypted request has been handed to the chain, so the catch
            // below can tell an encryption failure from a transport failure.
            boolean sent = false;
            //防止加密抛异常，原样返回即可
            try {
                 byte[] base64 = Base64.encode(CustomCrypto.encrypt(contentJson.getBytes()),Base64.NO_PADDING | Base64.NO_WRAP);
                //构造新的JSON数据请求体
                Gson gson = new Gson();
                TransformBean beanOk = new TransformBean();
                beanOk.setData(new String(base64));
                //构造新的请求体
                Request oldRequest = request.newBuilder()
                        .post(RequestBody.create(HttpUtils.JSON, gson.toJson(beanOk)))
                        .build();

                Log.d("devtag123456","base64 = "+beanOk.getData());

                //执行请求
                sent = true;
                response = chain.proceed(oldRequest);

                //执行结果
                responseBody = response.body();
                if (responseBody == null) return response;

                //获取返回数据结果
                responseBodyString = responseBody.string();
            } catch (Exception e) {
                // Once the encrypted request has gone out, it is not resent in plain form; the
                // error is rethrown as the IOException that intercept is allowed to throw.
                if (sent) {
                    throw e instanceof IOException ? (IOException) e : new IOException(e);
                }
                // Encryption failed before anything was sent, so the original unencrypted request
                // goes out instead.
                return chain.proceed(request);
            }

            try {
                //转成JSON
                String data = new JSONObject(responseBodyString).optString("data","");
                byte[] base64Decode = Base64.decode(data.getBytes(),Base64.NO_PADDING | Base64.NO_WRAP);
                String decryptValue = new String(CustomCrypto.decrypt(base64Decode));
                // 修改返回数据
                return response.newBuilder().body(ResponseBody.create(responseBody.contentType(),decryptValue)).build();
            } catch (Exception e) {
                // 解密失败时返回原始响应内容
                return response.newBuilder().body(ResponseBody.create(responseBody.contentType(),responseBodyString)).build();
            }
        }
        return chain.proceed(request);
    }
}
