/*
 * Generic wrapper that pairs a payload of any type with a store id. HttpUtils.postBean reads both
 * and writes them under the "data" and "storeId" keys of the request body.
 */
package lanrotra.hanshow.com.smart_rt_mart.http;

/**
 * HttpUtils.postBean 的请求包装：data 为业务参数（JSONObject、JSON 字符串或 bean），storeId 为门店 id
 */
public class HttpRequestBean<T> {

    private T data;
    private String storeId;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
