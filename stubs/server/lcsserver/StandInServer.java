// Stand-in backend of the app (not the real server, which can't be had): an HTTP server on this
// machine that speaks the app's protocol and answers from State. README: "Stand-in backend".
package lcsserver;

import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.util.AES128Util;
import com.midanor.lcs.zjlcs.util.MD5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The protocol as HttpApiClient writes it: POST {apiurl}{segment}[/v2|/v3|/message]/{method}
 * ?v=1&key={uuid}&sign=MD5(body+key+AUTH_CODE), body = AES128Util.encrypt(JSON with "meta" and
 * usually "authtoken"); answers {"result":"0","descr":...,...}, errors result != "0", "107" =
 * token no longer valid. Uploads (res/file/upload, resource/*uploadfile) are kept and served
 * back under /files/.
 */
public class StandInServer {

    private final State state;
    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final String authCode;

    private StandInServer(State state, int port) throws Exception {
        this.state = state;
        Field field = HttpApiClient.class.getDeclaredField("AUTH_CODE");
        field.setAccessible(true);
        authCode = (String) field.get(null);
        handlers.put("sys", new SysHandler());
        handlers.put("org", new OrgHandler());
        handlers.put("common", new CommonHandler());
        handlers.put("oa", new OaHandler());
        handlers.put("store", new StoreHandler());
        handlers.put("salevisit", new SalevisitHandler());
        handlers.put("orders", new OrdersHandler());
        handlers.put("product", new ProductHandler());
        handlers.put("report", new ReportHandler());
        handlers.put("vivid", new VividHandler());
        handlers.put("marketing", new MarketingHandler());
        handlers.put("sns", new SnsHandler());
        handlers.put("resource", new ResourceHandler());
        handlers.put("res", handlers.get("resource"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at a free port, with the seed data. */
    public static StandInServer start() throws Exception {
        return new StandInServer(State.seeded(), 0);
    }

    /** Runs the server on its own: java lcsserver.StandInServer [port]. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(State.seeded(), args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server at " + server.url() + " (run the app with -Dlcs.server=" + server.url() + ")");
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Where an uploaded file is served. */
    public String fileUrl(String name) {
        return url() + "/files/" + name;
    }

    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = readAll(exchange.getRequestBody());
        if (path.startsWith("/files/")) {
            byte[] file = state.file(path.substring("/files/".length()));
            reply(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            return;
        }
        JSONObject answer;
        try {
            answer = answer(path, query(exchange.getRequestURI().getRawQuery()), raw);
        } catch (Call.Failure failure) {
            answer = Call.json("result", failure.result, "descr", failure.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            answer = Call.json("result", "500", "descr", "服务器错误: " + e);
        }
        reply(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject answer(String path, Map<String, String> query, byte[] raw) throws Exception {
        int api = path.indexOf("/api/");
        if (api < 0) {
            throw new Call.Failure("404", "未知接口 " + path);
        }
        String[] parts = path.substring(api + 5).split("/");
        String segment = parts[0];
        String method = parts[parts.length - 1];
        String sub = parts.length > 2 ? String.join("/", java.util.Arrays.copyOfRange(parts, 1, parts.length - 1)) : "";
        Handler handler = handlers.get(segment);
        if (handler == null || parts.length < 2) {
            throw new Call.Failure("404", "未知接口 " + path);
        }
        String text = new String(raw, StandardCharsets.UTF_8);
        JSONObject body = decrypt(text);
        String key = query.get("key");
        String sign;
        if (body != null) {
            sign = text + key + authCode;
        } else if (segment.equals("res")) {
            sign = query.get("devid") + query.get("filemd5") + key + authCode;
        } else {
            sign = key + authCode;
        }
        if (key == null || !MD5Util.GetMD5Code(sign).equals(query.get("sign"))) {
            throw new Call.Failure("2", "签名错误");
        }
        if (body == null) {
            body = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
        }
        JSONObject answer = handler.handle(new Call(this, segment, sub, method, body, query, raw));
        if (answer == null) {
            throw new Call.Failure("404", "未知接口 " + segment + (sub.isEmpty() ? "" : "/" + sub) + "/" + method);
        }
        return answer;
    }

    /** The JSON of an AES body, or null when the body is not one (uploads). */
    private static JSONObject decrypt(String text) {
        try {
            return new JSONObject(AES128Util.decrypt(text));
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
