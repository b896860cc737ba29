package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;

/**
 * Stand-in for Google's Place Details web service (https://maps.googleapis.com/maps/api/place/details/json),
 * which LocationSearchActivity asks for a picked place; the real service can't be had. It answers from the same
 * place list as the Places SDK stand-in (places.json): {result: {address_components, geometry, name}, status}.
 *
 * It is reached only through the settings of the test JVM (pom.xml): src/test/hosts resolves maps.googleapis.com
 * to 127.0.0.1, and javax.net.ssl.trustStore names a PKCS12 store that this class fills, on first use, with a
 * self-signed certificate for that name (and its key, which this HTTPS server on port 443 presents). Without that
 * trust store setting it does not start.
 */
final class PlaceDetailsServer {

    static final String HOST = "maps.googleapis.com";
    private static final String PATH = "/maps/api/place/details/json";
    private static final String PLACE_LIST = "places.json";

    private static HttpsServer https;

    private PlaceDetailsServer() {
    }

    /** Starts the server once per JVM; a port already taken or no trust store setting only prints a line. */
    static synchronized void start() {
        String storeFile = System.getProperty("javax.net.ssl.trustStore");
        if (https != null) {
            return;
        }
        if (storeFile == null) {
            System.err.println("place details stand-in: not started (no javax.net.ssl.trustStore setting)");
            return;
        }
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyStore store = keyStore(new File(storeFile), password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            // the JVM's first TLS provider: under Robolectric Conscrypt (SunJSSE's TLS fails there once Conscrypt
            // answers its EC parameters)
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext(PATH, PlaceDetailsServer::details);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "place-details");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            https = server;
        } catch (Exception e) {
            System.err.println("place details stand-in: not started: " + e);
        }
    }

    /**
     * The PKCS12 store at file: its key entry "maps-key" (the server's) and the same certificate as the trusted entry
     * "maps" (the client's); made when absent, then kept, so every run of this work tree trusts the same certificate.
     */
    private static KeyStore keyStore(File file, char[] password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, password);
            }
            if (store.isKeyEntry("maps-key")) {
                return store;
            }
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Principal name = new X500Principal("CN=" + HOST);
        X509V3CertificateGenerator certificate = new X509V3CertificateGenerator();
        certificate.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
        certificate.setIssuerDN(name);
        certificate.setSubjectDN(name);
        certificate.setNotBefore(new Date(System.currentTimeMillis() - 86_400_000L));
        certificate.setNotAfter(new Date(System.currentTimeMillis() + 3650L * 86_400_000L));
        certificate.setPublicKey(pair.getPublic());
        certificate.setSignatureAlgorithm("SHA256withRSA");
        certificate.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName(GeneralName.dNSName, HOST)));
        X509Certificate cert = certificate.generate(pair.getPrivate());

        store.load(null, password);
        store.setKeyEntry("maps-key", pair.getPrivate(), password, new Certificate[]{cert});
        store.setCertificateEntry("maps", cert);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, password);
        }
        return store;
    }

    /** GET or POST ?place_id=...: the place of that id as Place Details answers it, or status NOT_FOUND. */
    private static void details(HttpExchange ex) throws IOException {
        try {
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("html_attributions", new JSONArray());
            JSONObject place = place(query.get("place_id"));
            if (place == null) {
                answer.put("status", "NOT_FOUND");
            } else {
                JSONObject result = new JSONObject(true);
                result.put("address_components", place.get("address_components"));
                result.put("geometry", place.get("geometry"));
                result.put("name", place.get("name"));
                answer.put("result", result);
                answer.put("status", "OK");
            }
            byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private static JSONObject place(String placeId) throws IOException {
        for (Object o : JSON.parseArray(placeList())) {
            JSONObject place = (JSONObject) o;
            if (place.getString("place_id").equals(placeId)) {
                return place;
            }
        }
        return null;
    }

    private static String placeList() throws IOException {
        try (InputStream in = PlaceDetailsServer.class.getClassLoader().getResourceAsStream(PLACE_LIST)) {
            if (in == null) {
                // run from the project directory without the stand-ins' resources on the class path
                return new String(Files.readAllBytes(Paths.get("stubs/resources", PLACE_LIST)), StandardCharsets.UTF_8);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
