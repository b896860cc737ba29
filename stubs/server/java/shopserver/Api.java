package shopserver;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the stand-in shop server: one area of endpoints (account, home, goods, ...). An area is
 * one class: it registers its paths in {@link #register(ShopServer)} with
 * {@code server.register("/open/...", this::method)}, each method taking the {@link Req} and
 * answering {@link #ok(Object)} or {@link #error(String, String)}; its run-time state is a nested
 * class fetched with {@code req.state().area(MyState.class)}. List it in ShopServer.areas().
 */
public abstract class Api {

    public abstract void register(ShopServer server);

    protected static JSONObject ok(Object data) {
        return ShopServer.ok(data);
    }

    protected static JSONObject error(String code, String msg) {
        return ShopServer.error(code, msg);
    }

    protected static JSONObject error(String code, String msg, Object data) {
        return ShopServer.error(code, msg, data);
    }

    /** The current state of the running server (for static test helpers of an area). */
    protected static ShopState state() {
        return ShopServer.get().state();
    }
}
