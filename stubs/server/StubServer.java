// Stand-in for the app's servers (passport SMS code and login, QR-code login, update check and download,
// cloud-app menu, IP lookup, notice PDFs): answers on 127.0.0.1:443 (https), :8088 and :80 (http) for the host names
// in stubs/hosts, from stubs/data and the LeanCloud stand-in's store (system property leancloud.data).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {

    private static final String DATA = "stubs/data/";
    private static boolean sStarted;
    /** Phone number -> the SMS code last issued to it. */
    private static final Map<String, String> sCodes = new ConcurrentHashMap<>();
    private static final SecureRandom sRandom = new SecureRandom();

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("StubServer: listening on 127.0.0.1:443, :8088, :80");
        Thread.currentThread().join();
    }

    /** Starts the server once; a port that is already bound is taken to be served by a running one. */
    public static synchronized void start() throws Exception {
        if (sStarted) {
            return;
        }
        StubServer handler = new StubServer();
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            serve(https, handler);
        } catch (BindException e) {
            // already running
        }
        for (int port : new int[]{8088, 80}) {
            try {
                serve(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), handler);
            } catch (BindException e) {
                // already running
            }
        }
        sStarted = true;
    }

    private static void serve(HttpServer server, HttpHandler handler) {
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StubServer");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** The key store made by stubs/build-res.sh, which the client side also trusts. */
    private static SSLContext sslContext() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stubs.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    @Override
    public void handle(HttpExchange ex) {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            File saved = new File(new File(System.getProperty("leancloud.data", DATA + "leancloud.json")).getAbsoluteFile().getParentFile(),
                    "leancloud-files/" + path.substring(path.lastIndexOf('/') + 1));
            if (path.startsWith("/leancloud-files/") && saved.isFile()) {
                // files saved through the LeanCloud stand-in's AVFile, beside its data file
                send(ex, 200, "application/octet-stream", Files.readAllBytes(saved.toPath()));
            } else if (path.endsWith(".apk") || path.endsWith(".png")) {
                // APKs and menu icons (stubs/data/icon), by file name
                boolean png = path.endsWith(".png");
                File file = new File(DATA + (png ? "icon/" : "") + path.substring(path.lastIndexOf('/') + 1));
                if (file.isFile()) {
                    send(ex, 200, png ? "image/png" : "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if (host.equals("passport.example") && path.equals("/api/v1/passport/smscode")) {
                json(ex, smsCode(form(body(ex))));
            } else if (host.equals("login-api.example") && path.equals("/api/v1/passport/login")) {
                json(ex, login(form(body(ex))));
            } else if (host.equals("qrlogin.example") || host.equals("api.qrlogin.example")) {
                json(ex, qrLogin(ex.getRequestHeaders().getFirst("Authorization"),
                        ex.getRequestHeaders().getFirst("X-telrolia-token"), body(ex)));
            } else if (host.equals("update.example") && path.endsWith("/update.aspx")) {
                json(ex, update());
            } else if (host.equals("ip.taobao.com") && path.equals("/service/getIpInfo2.php")) {
                // Only the caller's address is put under data, whereas the public taobao IP
                // service also returns location and carrier fields.
                JsonObject data = new JsonObject();
                data.addProperty("ip", ex.getRemoteAddress().getAddress().getHostAddress());
                JsonObject answer = new JsonObject();
                answer.addProperty("code", 0);
                answer.add("data", data);
                json(ex, answer);
            } else if (host.equals("menu.example") && path.equals("/api/menu")) {
                // a known user gets the menu, anyone else an empty one ("用户暂无权限")
                json(ex, findUser(query.get("mobile")) != null ? read(DATA + "menu.json") : JsonParser.parseString("{\"data\":{}}"));
            } else if (path.endsWith(".pdf") && new File(DATA + path.substring(path.lastIndexOf('/') + 1)).isFile()) {
                // documents linked from notices, by file name
                send(ex, 200, "application/pdf", Files.readAllBytes(new File(DATA + path.substring(path.lastIndexOf('/') + 1)).toPath()));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    /** Issues a 6-digit code to a known number and prints it (the SMS is not sent). */
    private JsonObject smsCode(Map<String, String> p) throws Exception {
        String phone = p.get("phoneNumber");
        if (findUser(phone) == null) {
            return status(404, "账号未开通，请拨打客服电话400-555-0100");
        }
        String code = String.format("%06d", sRandom.nextInt(1000000));
        sCodes.put(phone, code);
        System.out.println("StubServer: SMS code for " + phone + " (" + p.get("appName") + "): " + code);
        return status(200, "验证码已发送");
    }

    /** The code last issued to a number (for tests, which can't read the SMS). */
    public static String lastCode(String phone) {
        return sCodes.get(phone);
    }

    /** Known number + the code issued to it -> the user's objectId and a new token. */
    private JsonObject login(Map<String, String> p) throws Exception {
        String phone = p.get("phoneNumber");
        JsonObject user = findUser(phone);
        if (user == null) {
            return status(404, "用户不存在，请拨打客服电话400-555-0100");
        }
        String code = sCodes.get(phone);
        if (code == null || !code.equals(p.get("smscode"))) {
            return status(401, "验证码错误");
        }
        JsonObject data = new JsonObject();
        data.addProperty("userId", user.get("objectId").getAsString());
        data.addProperty("accesstoken", UUID.randomUUID().toString().replace("-", ""));
        data.addProperty("username", p.get("username"));
        data.addProperty("phoneNumber", phone);
        JsonObject answer = status(200, "登录成功");
        answer.add("data", data);
        return answer;
    }

    /** Authorization "basic base64(phone:password)" of a known user and the organisation's OrgConfig.orgToken. */
    private JsonObject qrLogin(String auth, String token, String body) throws Exception {
        JsonObject qr = JsonParser.parseString(body).getAsJsonObject();
        String orgId = qr.has("orgId") ? qr.get("orgId").getAsString() : "";
        String phone = "";
        if (auth != null && auth.indexOf(' ') > 0) {
            String cred = new String(Base64.getMimeDecoder().decode(auth.substring(auth.indexOf(' ') + 1).trim()), StandardCharsets.UTF_8);
            phone = cred.contains(":") ? cred.substring(0, cred.indexOf(':')) : cred;
        }
        if (findUser(phone) == null) {
            return status("403", "用户不存在");
        }
        JsonObject org = findRow("OrgConfig", "orgId", orgId);
        if (org == null || !org.has("orgToken") || !org.get("orgToken").getAsString().equals(token)) {
            return status("403", "无权登录该系统");
        }
        System.out.println("StubServer: QR code " + qr.get("status") + " by " + phone + " for " + orgId);
        return status("200", "ok");
    }

    /** stubs/data/update.json (or the file named by stubs.update), with RESULT as a JSON string as UpdateHelper reads it. */
    private JsonObject update() throws Exception {
        JsonObject answer = read(System.getProperty("stubs.update", DATA + "update.json")).getAsJsonObject();
        answer.addProperty("RESULT", answer.get("RESULT").toString());
        return answer;
    }

    private static JsonObject status(Object code, String text) {
        JsonObject o = new JsonObject();
        o.add("status_code", new Gson().toJsonTree(code));
        o.addProperty("status_text", text);
        return o;
    }

    /** The _User row whose username or mobilePhoneNumber is the number. */
    private static JsonObject findUser(String phone) throws Exception {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        JsonObject u = findRow("_User", "mobilePhoneNumber", phone);
        return u != null ? u : findRow("_User", "username", phone);
    }

    private static JsonObject findRow(String className, String field, String value) throws Exception {
        String path = System.getProperty("leancloud.data", DATA + "leancloud.json");
        JsonElement store;
        try (Reader r = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            store = JsonParser.parseReader(r);
        }
        JsonArray rows = store.getAsJsonObject().getAsJsonArray(className);
        for (int i = 0; rows != null && i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            if (row.has(field) && row.get(field).isJsonPrimitive() && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static JsonElement read(String name) throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(name).toPath()), StandardCharsets.UTF_8));
    }

    private static String body(HttpExchange ex) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try (InputStream in = ex.getRequestBody()) {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String s) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            map.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static void json(HttpExchange ex, JsonElement answer) throws Exception {
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
