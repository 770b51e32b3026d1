/*
 * Each request has its body decoded as a URL-encoded form, is counted and logged, then gets one of
 * three answers: a PNG from pic/ found by the last path segment alone, a JSON object from a
 * handler picked by exact path, or a 404 for any other path. Every JSON answer carries errcode 0
 * on success, or 1 with msg on failure. The exam, tab bar and ad answers read the data that start
 * parses once. Ad image paths are made absolute by prefixing the request's Host header.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small working replacement of the app's server (App.baseUrl), on the JDK's HTTP server. Its answers come from
 * data.json beside it (exams with their courses, tab bar and classes; ads per page type, whose pictures it serves
 * from pic/) and from what earlier requests recorded (ad records, GIO bindings). It prints each request it serves.
 */
public class StubServer {
    public static final int PORT = 8765;
    private static final Path DIR = Paths.get("stubs", "server");
    private static HttpServer server;
    private static JsonObject data;
    /** Ad taps and skips, as addAdRecord sent them. */
    public static final List<Map<String, String>> adRecords = Collections.synchronizedList(new ArrayList<>());
    /** Device id to user id, as addGIOMsg sent them. */
    public static final Map<String, String> gioBindings = Collections.synchronizedMap(new HashMap<>());
    private static final AtomicInteger served = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }

    /** Starts the server once per JVM; later calls keep the running one. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        data = new Gson().fromJson(Files.readString(DIR.resolve("data.json")), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("[stub-server] serving on port " + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parseForm(body);
        served.incrementAndGet();
        System.out.println("[stub-server] " + exchange.getRequestMethod() + " " + path + " " + params);
        if (path.startsWith("/pic/")) {
            Path file = DIR.resolve("pic").resolve(Paths.get(path).getFileName().toString());
            if (Files.isRegularFile(file)) {
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        JsonObject answer;
        switch (path) {
            case "/exam/findExamInfo":
                answer = findExamInfo(params);
                break;
            case "/exam/findClassTabbar":
                answer = findClassTabbar(params);
                break;
            case "/userInfo/getAdList":
                answer = getAdList(params, "http://" + exchange.getRequestHeaders().getFirst("Host"));
                break;
            case "/userInfo/addAdRecord":
                answer = addAdRecord(params);
                break;
            case "/index/addGIOMsg":
                gioBindings.put(params.get("phone_uuid"), params.get("userid"));
                answer = ok();
                break;
            default:
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** How many requests it has served. */
    public static int requestCount() {
        return served.get();
    }

    private static JsonObject findExamInfo(Map<String, String> params) {
        JsonObject exam = exam(params.get("categoryId"));
        if (exam == null) return error("no such exam");
        JsonObject answer = ok();
        answer.add("interestExam", exam.get("interestExam"));
        answer.add("isShowUnit", exam.get("isShowUnit"));
        answer.add("appTabbarList", exam.get("appTabbarList"));
        return answer;
    }

    private static JsonObject findClassTabbar(Map<String, String> params) {
        JsonObject exam = exam(params.get("categoryId"));
        JsonObject classes = exam == null ? null : exam.getAsJsonObject("classTabbar");
        JsonObject answer = ok();
        answer.addProperty("isShow", classes == null ? "0" : classes.get("isShow").getAsString());
        if (params.containsKey("type")) {
            answer.addProperty("redDot", classes == null ? "0" : classes.get("redDot").getAsString());
        }
        return answer;
    }

    private static JsonObject getAdList(Map<String, String> params, String base) {
        if (params.getOrDefault("pageType", "").isEmpty()) return error("pageType required");
        JsonArray list = new JsonArray();
        JsonArray ads = data.getAsJsonObject("ads").getAsJsonArray(params.get("pageType"));
        if (ads != null) {
            for (JsonElement element : ads) {
                JsonObject ad = element.getAsJsonObject().deepCopy();
                ad.addProperty("img", base + ad.get("img").getAsString());
                list.add(ad);
            }
        }
        JsonObject answer = ok();
        answer.add("list", list);
        return answer;
    }

    private static JsonObject addAdRecord(Map<String, String> params) {
        for (Map.Entry<String, JsonElement> page : data.getAsJsonObject("ads").entrySet()) {
            for (JsonElement ad : page.getValue().getAsJsonArray()) {
                if (ad.getAsJsonObject().get("id").getAsString().equals(params.get("id"))) {
                    adRecords.add(params);
                    return ok();
                }
            }
        }
        return error("no such ad");
    }

    private static JsonObject exam(String categoryId) {
        return categoryId == null ? null : data.getAsJsonObject("exams").getAsJsonObject(categoryId);
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", 0);
        return answer;
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", 1);
        answer.addProperty("msg", message);
        return answer;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
