package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import lanrotra.hanshow.com.smart_rt_mart.util.CustomCrypto;

/**
 * Stand-in for the shop backend (the real one can't be had): a plain JDK HttpServer on 127.0.0.1
 * that speaks the app's wire protocol (AES blob in {"data":"<base64>"}, see util/CustomCrypto and
 * http/TransformInterceptor) and answers with the {responseCode, responseMsg, data, timestamp}
 * envelope. In memory, seeded from shop-seed.json (see ShopState). One server per JVM:
 * {@link #get()} starts it once; {@link #reset()} puts the state back to the seed.
 *
 * Areas: each area is one class extending {@link Api} that registers its paths in
 * {@code register(ShopServer)}; add it to {@link #areas()} (one line).
 */
public class ShopServer {

    /** Every backend path lives under this prefix. */
    public static final String PREFIX = "/rtmart-portal-eshop";

    /** The areas of the stand-in. Adding an area = one line here. */
    private static List<Api> areas() {
        List<Api> list = new ArrayList<>();
        list.add(new AccountApi());
        list.add(new HomeApi());
        list.add(new GoodsApi());
        list.add(new CartApi());
        list.add(new OnlineOrderApi());
        list.add(new ScanGoApi());
        list.add(new OrderApi());
        list.add(new MemberApi());
        list.add(new AddressApi());
        list.add(new ReservationApi());
        return list;
    }

    /** What a registered path does with the normalised request; answers an envelope (ok / error). */
    public interface Handler {
        JSONObject handle(Req req) throws Exception;
    }

    private static ShopServer instance;

    private final HttpServer http;
    private final String url;
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final List<Req> requests = new ArrayList<>();
    private ShopState state;

    /** The one server of this JVM, started on first use. */
    public static synchronized ShopServer get() {
        if (instance == null) {
            try {
                instance = new ShopServer();
            } catch (IOException e) {
                throw new IllegalStateException("shop server did not start", e);
            }
        }
        return instance;
    }

    private ShopServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        state = ShopState.load(url);
        for (Api api : areas()) {
            api.register(this);
        }
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** {@code http://127.0.0.1:<port>}: what the app's setting httpConfig/appHttpUrl must hold. */
    public String url() {
        return url;
    }

    /** The current state (replaced by {@link #reset()}; fetch it anew, don't keep it). */
    public synchronized ShopState state() {
        return state;
    }

    /** State back to the seed; the request log is emptied. */
    public synchronized void reset() {
        state = ShopState.load(url);
        requests.clear();
    }

    /** Registers a handler for {@code <path>} (without the /rtmart-portal-eshop prefix, e.g. "/open/member/phoneLogin"). */
    public void register(String path, Handler handler) {
        if (handlers.put(path, handler) != null) {
            throw new IllegalStateException("path registered twice: " + path);
        }
    }

    /** Every request handled since the last reset, oldest first (normalised). */
    public synchronized List<Req> requests() {
        return new ArrayList<>(requests);
    }

    /** The last request to {@code path} (without prefix), or null. */
    public synchronized Req lastRequest(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path().equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- envelope

    /** SUC envelope; a null data is sent as {}. */
    public static JSONObject ok(Object data) {
        return envelope("SUC", "", data == null ? new JSONObject() : data);
    }

    /** Error envelope with data {}. Codes starting E0 show responseMsg to the user (HttpResponseMsg). */
    public static JSONObject error(String code, String msg) {
        return envelope(code, msg, new JSONObject());
    }

    /** Error envelope with a documented error data shape. */
    public static JSONObject error(String code, String msg, Object data) {
        return envelope(code, msg, data == null ? new JSONObject() : data);
    }

    private static JSONObject envelope(String code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("responseCode", code);
        o.put("responseMsg", msg == null ? "" : msg);
        o.put("data", data);
        o.put("timestamp", System.currentTimeMillis());
        return o;
    }

    // ---------------------------------------------------------------- paging

    /** Page {@code currentPage} (1-based) of {@code all}, {@code pageSize} items; empty past the end. */
    public static <T> List<T> slice(List<T> all, int currentPage, int pageSize) {
        int from = Math.max(0, (currentPage - 1) * pageSize);
        if (pageSize <= 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    /** {listKey: the requested page, "count": total number of items} (endpoints.md §0.7). */
    public static JSONObject page(List<?> all, int currentPage, int pageSize, String listKey) {
        JSONObject o = new JSONObject(true);
        o.put(listKey, slice(all, currentPage, pageSize));
        o.put("count", all.size());
        return o;
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path);
            } else if ("POST".equals(ex.getRequestMethod()) && path.startsWith(PREFIX + "/")) {
                post(ex, path.substring(PREFIX.length()));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Static pages (/agreement/..., from the seed) and goods/banner pictures (/img/...). */
    private void get(HttpExchange ex, String path) throws IOException {
        String page;
        synchronized (this) {
            page = state.page(path);
        }
        if (page != null) {
            send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/img/")) {
            send(ex, 200, "image/png", ShopState.picture());
        } else {
            send(ex, 404, "text/plain; charset=utf-8", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void post(HttpExchange ex, String path) throws IOException {
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String plain = decrypt(text);
        boolean encrypted = plain != null;
        if (!encrypted) {
            plain = text;
        }
        JSONObject answer;
        Handler handler = handlers.get(path);
        synchronized (this) {
            Req req = new Req(path, plain, state);
            requests.add(req);
            if (handler == null) {
                System.err.println("shop server: no handler for " + path + " " + plain);
                answer = error("E10_NO_SUCH_PATH", "no handler for " + path);
            } else if (path.startsWith("/login/") && !req.sessionValid()) {
                answer = error("E99_SECURITY_ERROR", "安全码校验失败");
            } else {
                try {
                    answer = handler.handle(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    answer = error("E10_SYSTEM_ERROR", String.valueOf(e));
                }
            }
        }
        String json = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect);
        String body = encrypted ? encrypt(json) : json;
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The plain text of an encrypted request, or null when the body is not one (plaintext JSON, a
     * postBean body whose data is an object or a JSON text, getAppUpdateConfig).
     */
    static String decrypt(String body) {
        try {
            Object data = JSON.parseObject(body).get("data");
            if (!(data instanceof String)) {
                return null;
            }
            byte[] blob = Base64.getDecoder().decode((String) data);
            if (blob.length < 48 || (blob.length - 32) % 16 != 0) {
                return null;
            }
            return new String(CustomCrypto.decrypt(blob), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** {"data":"<base64 of CustomCrypto.encrypt(text)>"}, as the app's interceptor reads it. */
    static String encrypt(String text) {
        try {
            byte[] blob = CustomCrypto.encrypt(text.getBytes(StandardCharsets.UTF_8));
            JSONObject o = new JSONObject();
            o.put("data", Base64.getEncoder().withoutPadding().encodeToString(blob));
            return o.toJSONString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Runs the stand-in alone and prints its URL (put it in the app's httpConfig/appHttpUrl). */
    public static void main(String[] args) throws InterruptedException {
        ShopServer server = get();
        System.out.println(server.url());
        System.out.println("paths: " + Collections.unmodifiableSet(server.handlers.keySet()));
        Thread.currentThread().join();
    }
}
