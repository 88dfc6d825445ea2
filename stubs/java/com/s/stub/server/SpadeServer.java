/*
 * Stands in for the Spade SDK server, which is not served: a small HTTP server (JDK
 * com.sun.net.httpserver) on 127.0.0.1, port 0, started by tests and the SDK example. It answers the
 * SDK's form POSTs to {apiURL}{appId}/{command}/{platformKey} with {"code":0,"msg":"","data":{...}},
 * each answer computed from the request and the settings; a bad request gets a non-zero code and a msg.
 */
package com.s.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public final class SpadeServer {

    /** Answer settings: clean_history_request, network_report_enable, use_spare_url, holiday,
     * anti_addiction_switch, anti_addiction_result, real_name_switch, show_notice (ints, default 0),
     * notice (text), update (a JSON object, sent only when set), login_code (non-zero: login fails with it). */
    public final Map<String, String> settings = new ConcurrentHashMap<String, String>();

    private final List<Map.Entry<String, Map<String, String>>> kept =
            Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());
    private final AtomicLong orders = new AtomicLong();
    private volatile boolean available = true;
    private HttpServer server;

    /** Binds 127.0.0.1 on a free port; returns the API URL "http://127.0.0.1:<port>/". */
    public String start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** false: every request gets HTTP 503 and is not kept. */
    public void setAvailable(boolean up) {
        available = up;
    }

    /** Form params of each kept request with that command, in arrival order. */
    public List<Map<String, String>> received(String command) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        synchronized (kept) {
            for (Map.Entry<String, Map<String, String>> e : kept) {
                if (e.getKey().equals(command)) {
                    out.add(e.getValue());
                }
            }
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!available) {
                send(ex, 503, "");
                return;
            }
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && "/".equals(path)) {
                send(ex, 200, "ok"); // 网络检测
                return;
            }
            send(ex, 200, answer(path, ex.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8)));
        } finally {
            ex.close();
        }
    }

    private String answer(String path, String rawQuery, String form) {
        String[] parts = path.startsWith("/") ? path.substring(1).split("/", -1) : new String[0];
        if (parts.length != 3 || parts[0].isEmpty() || parts[1].isEmpty() || parts[2].isEmpty()) {
            return error(404, "bad path: " + path);
        }
        String appId = parts[0];
        String command = parts[1];
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(rawQuery, params);
        parseForm(form, params);
        String stime = params.get("stime");
        if (stime == null || stime.isEmpty()) {
            return error(1001, "missing stime");
        }
        Map<String, String> signed = new TreeMap<String, String>(params);
        String stoken = signed.remove("stoken");
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            query.append(query.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        if (stoken == null || !stoken.equals(md5(query + md5(appId + stime)))) {
            return error(1002, "stoken does not verify");
        }
        kept.add(new SimpleEntry<String, Map<String, String>>(command, Collections.unmodifiableMap(params)));

        try {
            JSONObject data = new JSONObject();
            switch (command) {
                case "init":
                    data.put("clean_history_request", setting("clean_history_request"));
                    data.put("network_report_enable", setting("network_report_enable"));
                    data.put("use_spare_url", setting("use_spare_url"));
                    break;
                case "login":
                    String uid = params.get("uid");
                    if (uid == null || uid.trim().isEmpty()) {
                        return error(1003, "账号为空");
                    }
                    if (setting("login_code") != 0) {
                        return error(setting("login_code"), "登录已失效，请重新登录");
                    }
                    data.put("uid", uid);
                    data.put("puid", "p_" + uid);
                    data.put("holiday", setting("holiday"));
                    data.put("anti_addiction_switch", setting("anti_addiction_switch"));
                    data.put("anti_addiction_result", setting("anti_addiction_result"));
                    data.put("real_name_switch", setting("real_name_switch"));
                    String update = settings.get("update");
                    if (update != null) {
                        data.put("update", new JSONObject(update));
                    }
                    break;
                case "order":
                    data.put("order_id", appId + "_" + System.currentTimeMillis() + "_" + orders.incrementAndGet());
                    data.put("show_notice", setting("show_notice") != 0 ? 1 : 0);
                    data.put("notice", settings.containsKey("notice") ? settings.get("notice") : "");
                    break;
                case "idcardadd":
                    LocalDate birth = birthDate(params.get("idcard"));
                    if (birth == null) {
                        return error(1004, "身份证号无效");
                    }
                    data.put("real_name_status", birth.plusYears(18).isAfter(LocalDate.now()) ? "1" : "2");
                    break;
                case "role":
                case "gamelevelchange":
                case "rolenamechange":
                    break;
                default:
                    return error(1005, "unknown command: " + command);
            }
            return new JSONObject().put("code", 0).put("msg", "").put("data", data).toString();
        } catch (JSONException e) {
            return error(1006, "bad setting: " + e.getMessage());
        }
    }

    /** 18 characters: yyyyMMdd at index 6; 15 characters: yyMMdd at index 6, in the 1900s. */
    private static LocalDate birthDate(String id) {
        String date;
        if (id != null && id.length() == 18) {
            date = id.substring(6, 14);
        } else if (id != null && id.length() == 15) {
            date = "19" + id.substring(6, 12);
        } else {
            return null;
        }
        try {
            return LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private int setting(String key) {
        String v = settings.get(key);
        try {
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }
}
