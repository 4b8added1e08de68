/*
 * Serves the app's requests over loopback HTTP from one in-memory JSON state. handle routes each
 * request by path: uploads, stored or seed files, the questionnaire page, the WeChat sign-in
 * paths, the newest app version and web pages each have their own branch, and anything else goes
 * to the service named by the merged query and form fields. The service classes register their
 * handlers through on before the listener starts, and they read or change db through table, row
 * and nextId. handle and reset both lock this instance, so a request and a reset never overlap. A
 * Refused thrown inside a service becomes the ret and msg of an HTTP 200 answer, while any other
 * runtime exception, including a Refused thrown outside a service, yields HTTP 500 with its text.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's server, which can't be had here: a small HTTP server on loopback that answers
 * what net/ApiService sends (a POST whose `service` query parameter names the call, answered
 * {"ret":200,"data":...,"msg":""}, or another ret and a message when refused), takes the uploads that
 * OkHttpUtil sends to the file URL and serves the web pages the app opens. Its state is read at start
 * from the seed data files (stubs/seed/*.json) and changed by what the app sends; each module's services
 * are registered by its own class in this package.
 */
public class StubServer {

    /** One service: computes the answer's data from the call and the server's state. */
    public interface Service {
        Object answer(Call call);
    }

    /** A refused call: answered with this ret and message. */
    public static class Refused extends RuntimeException {
        final int ret;

        public Refused(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    /** The query fields of one call. */
    public class Call {
        final Map<String, String> params;

        Call(Map<String, String> params) {
            this.params = params;
        }

        public String str(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int num(String name) {
            String value = params.get(name);
            try {
                return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new Refused(400, "参数错误: " + name);
            }
        }

        /** The user whose token the call carries; refused when the token is unknown. */
        public JSONObject user() {
            JSONObject user = userByToken(str("token"));
            if (user == null) {
                throw new Refused(401, "登录已失效，请重新登录");
            }
            return user;
        }
    }

    final JSONObject db;
    private final HttpServer http;
    private final Map<String, Service> services = new HashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final WechatApi wechat = new WechatApi();

    private StubServer(JSONObject db, int port) throws IOException {
        this.db = db;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        PassportServices.register(this);
        ClassServices.register(this);
        MissionServices.register(this);
        ReportServices.register(this);
        http.start();
    }

    /** Starts the server on loopback with the tables of the seed files (stubs/seed/*.json); port 0 takes a free one. */
    public static StubServer start(int port) {
        try {
            return new StubServer(seed(), port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the state back to the seed's, as at start. */
    public synchronized void reset() {
        db.clear();
        db.putAll(seed());
        smsCodes.clear();
        files.clear();
        wechat.reset();
    }

    private static JSONObject seed() {
        JSONObject db = new JSONObject(true);
        File[] seeds = new File(System.getProperty("yys.seed", "stubs/seed")).listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(seeds);
        try {
            for (File seed : seeds) {
                db.putAll(JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return db;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address the app's HttpConstant is pointed at (the `yys.server` system property). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The verification code last sent to a mobile number: an SMS gateway is not rebuilt. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** WeChat's sign-in server, answered here too (the app's `yys.wechat` setting points at this server). */
    public WechatApi wechat() {
        return wechat;
    }

    public void on(String service, Service answer) {
        services.put(service, answer);
    }

    String newSmsCode(String mobile) {
        // Math.random() is below 1, so the code is always six digits, from 100000 to 999999.
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        smsCodes.put(mobile, code);
        System.out.println("[stub server] SMS code for " + mobile + ": " + code);
        return code;
    }

    void checkSmsCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            throw new Refused(400, "验证码错误");
        }
        smsCodes.remove(mobile);
    }

    public JSONArray table(String name) {
        JSONArray rows = db.getJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            db.put(name, rows);
        }
        return rows;
    }

    public JSONObject row(String table, int id) {
        for (int i = 0; i < table(table).size(); i++) {
            JSONObject row = table(table).getJSONObject(i);
            if (row.getIntValue("id") == id) {
                return row;
            }
        }
        throw new Refused(404, "记录不存在");
    }

    int nextId(String table) {
        int max = 0;
        for (int i = 0; i < table(table).size(); i++) {
            max = Math.max(max, table(table).getJSONObject(i).getIntValue("id"));
        }
        return max + 1;
    }

    JSONObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (int i = 0; i < table("users").size(); i++) {
            JSONObject user = table("users").getJSONObject(i);
            if (token.equals(user.getString("token"))) {
                return user;
            }
        }
        return null;
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/upload")) {
                upload(exchange, body);
            } else if (path.startsWith("/files/")) {
                byte[] file = files.get(path.substring("/files/".length()));
                // Files the seed's rows name (the library's books) lie in the seed's files folder.
                File seedFile = new File(System.getProperty("yys.seed", "stubs/seed"), path.substring(1));
                if (file == null && seedFile.isFile()) {
                    file = Files.readAllBytes(seedFile.toPath());
                }
                send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            } else if (path.startsWith("/admin/questionnaire")) {
                Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
                params.putAll(query(new String(body, StandardCharsets.UTF_8)));
                send(exchange, 200, "text/html; charset=utf-8", questionnaire(params).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/sns/")) {
                sendJson(exchange, wechat.answer(path, query(exchange.getRequestURI().getRawQuery())));
            } else if (path.startsWith("/apps/latest/")) {
                // the version service StartActivity asks (the `yys.version` setting): the newest version record
                sendJson(exchange, table("app_versions").getJSONObject(table("app_versions").size() - 1));
            } else if (path.startsWith("/web")) {
                send(exchange, 200, "text/html; charset=utf-8", page(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
                params.putAll(query(new String(body, StandardCharsets.UTF_8)));
                sendJson(exchange, call(params));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject call(Map<String, String> params) {
        JSONObject answer = new JSONObject(true);
        Service service = services.get(params.get("service"));
        try {
            if (service == null) {
                throw new Refused(404, "未知接口: " + params.get("service"));
            }
            answer.put("ret", 200);
            answer.put("data", service.answer(new Call(params)));
            answer.put("msg", "");
        } catch (Refused refused) {
            answer.put("ret", refused.ret);
            answer.put("data", null);
            answer.put("msg", refused.getMessage());
        }
        return answer;
    }

    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String name = UUID.randomUUID().toString().replace("-", "");
        byte[] content = body;
        if (type != null && type.contains("boundary=")) {
            // ISO-8859-1 maps each byte to one char and back, so binary file bytes survive the
            // text search and the getBytes below unchanged.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int fileName = text.indexOf("filename=\"");
            if (fileName >= 0) {
                String original = text.substring(fileName + 10, text.indexOf('"', fileName + 10));
                name += original.contains(".") ? original.substring(original.lastIndexOf('.')) : "";
            }
            // The content starts after the first blank line that follows filename=, or after the
            // first blank line of the body when there is none. It ends at CRLF, two dashes and the
            // boundary. For example, boundary=abc gives the end marker "\r\n--abc".
            int start = text.indexOf("\r\n\r\n", Math.max(fileName, 0)) + 4;
            int end = text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), start);
            content = text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        }
        files.put(name, content);
        JSONObject data = new JSONObject();
        data.put("url", url() + "files/" + name);
        JSONObject answer = new JSONObject(true);
        answer.put("ret", 200);
        answer.put("data", data.toJSONString());
        answer.put("msg", "");
        sendJson(exchange, answer);
    }

    /** The web pages the app opens, from the seed's `pages`: table 2 the agreements, 3 banners, 4 ads, 1 events. */
    private String page(Map<String, String> params) {
        for (int i = 0; i < table("pages").size(); i++) {
            JSONObject page = table("pages").getJSONObject(i);
            if (page.getString("table").equals(params.get("table")) && page.getString("id").equals(params.get("id"))) {
                return "<html><head><meta charset=\"utf-8\"><title>" + page.getString("title") + "</title></head><body><h3>"
                        + page.getString("title") + "</h3><div>" + page.getString("content") + "</div></body></html>";
            }
        }
        return "<html><head><meta charset=\"utf-8\"></head><body>页面不存在</body></html>";
    }

    /**
     * The questionnaire page QuestionnaireListFragment opens (admin/questionnaire?token&type&id): the form, or once
     * answered (posted with `answer`) the caller joins it and the page calls the app's submitAndroid bridge.
     */
    private String questionnaire(Map<String, String> params) {
        JSONObject user = userByToken(params.get("token"));
        if (user == null) {
            return "<html><head><meta charset=\"utf-8\"></head><body>请重新登录</body></html>";
        }
        JSONObject row = row("questionnaires", Integer.parseInt(params.get("id")));
        JSONArray joined = row.getJSONArray("joined_users");
        String head = "<html><head><meta charset=\"utf-8\"><title>" + row.getString("title") + "</title></head><body><h3>"
                + row.getString("title") + "</h3>";
        if (params.containsKey("answer") && !joined.contains(user.getIntValue("id"))) {
            joined.add(user.getIntValue("id"));
            JSONObject answer = new JSONObject(true);
            answer.put("id", nextId("questionnaire_answers"));
            answer.put("questionnaire_id", row.getIntValue("id"));
            answer.put("user_id", user.getIntValue("id"));
            answer.put("answer", params.get("answer"));
            table("questionnaire_answers").add(answer);
            return head + "<p>提交成功</p><script>window.submitAndroid.submitAndroid();</script></body></html>";
        }
        if (joined.contains(user.getIntValue("id"))) {
            return head + "<p>您已参与本问卷</p></body></html>";
        }
        return head + "<form method=\"post\"><textarea name=\"answer\" placeholder=\"请填写您的意见\"></textarea>"
                + "<button type=\"submit\">提交</button></form></body></html>";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                throw new Refused(400, "参数错误");
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, JSONObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The statistics page runs from the app's assets (file://) and reads the answers from there.
        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        // For HttpExchange, a length of -1 means no response body, so an empty body is sent
        // without opening the response stream.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
