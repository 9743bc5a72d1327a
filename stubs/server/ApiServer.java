package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's API server, on 127.0.0.1. The app names each endpoint by a token that it
 * puts after the API address; this server routes on those tokens as opaque keys and answers with
 * JSON made from the request, its own small data (the videos of chapters 5 and 6) and its state
 * (each device's balance, registration and free use; the buy status, unpaid unless a test sets it).
 */
public final class ApiServer implements AutoCloseable {
    static final String START = "aHR0cDovL2FwaS5pd2VicHJvLmlyL2FwaS9hcHAvdmVyc2lvbi8";
    static final String INCREASE = "aHR0cDovL2FwaS5pd2VicHJvLmlyL2FwaS9nYW1iZWdhbS9pbmNyZWFzZS9hbW91bnQ";
    static final String ORDER = "aHR0cDovL2FwaS5pd2VicHJvLmlyL2FwaS9wYXkvb3JkZXIvY3JlYXRl";
    static final String VIDEOS = "aHR0cDovL2FwaS5pd2VicHJvLmlyL2FwaS9zaGFnZXJkYXZhbGhhL3ZpZGVvcw";
    /** Videos per page. */
    public static final int PAGE_SIZE = 15;
    /** The balance that buys more free practices, and how many it buys. */
    public static final int INCREASE_PRICE = 2000;
    public static final int INCREASE_COUNT = 5;
    public static final int FREE_PRACTICES = 8;

    private final HttpServer http;
    /** The buy status that the server reports: 0 (unpaid) unless a test sets it. */
    public volatile int buyStatus;
    /** The content database that a content update's link (content.db) downloads; none unless a test sets it. */
    public volatile byte[] content;
    /** What the start request answers besides the device's own state; a test may change it. */
    public final Map<String, Object> start = new ConcurrentHashMap<>();
    public final Map<String, Integer> balances = new ConcurrentHashMap<>();
    public final Map<String, String> mobiles = new ConcurrentHashMap<>();
    public final Map<String, Integer> orders = new ConcurrentHashMap<>();
    /** The paths requested, in order. */
    public final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<Integer, Integer> videoCounts = new HashMap<>();

    private ApiServer(HttpServer http) {
        this.http = http;
        videoCounts.put(5, 20);
        videoCounts.put(6, 0);
        start.put("price_label", "۲۹۰ هزار تومان");
        start.put("main_price", 290000);
        start.put("off_price_label", "۳۵۰ هزار تومان");
        start.put("ad_label", "");
        start.put("ad_url", "");
        start.put("ads", "[]");
        start.put("site", "https://vendor.example");
        start.put("quiz_link", "https://vendor.example/quiz");
        start.put("allow_screen", "");
        start.put("change_store", "");
    }

    /** Starts on the port, 0 for any free one. */
    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ApiServer server = new ApiServer(http);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    /** The API address, as the app's setting takes it. */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(1);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        requests.add(path);
        try {
            JSONObject body = body(exchange.getRequestBody());
            Object answer;
            if (path.startsWith(START)) {
                answer = start(body.optString("device_id"));
            } else if (path.startsWith(INCREASE)) {
                answer = increase(body.getString("device_id"));
            } else if (path.startsWith(ORDER)) {
                answer = order(body);
            } else if (path.startsWith(VIDEOS)) {
                answer = videos(Integer.parseInt(path.split("/")[2]), Integer.parseInt(query.get("page")));
            } else if (path.equals("34")) {
                answer = new JSONObject().put("status", buyStatus == 1 ? 1 : 0)
                        .put("message", buyStatus == 1 ? "" : "پرداخت انجام نشده است");
            } else if (path.equals("use/34")) {
                int opened = query.getOrDefault("free_practice", "").split("\\[", -1).length - 1;
                answer = new JSONObject().put("status", 1).put("use_count", Math.max(0, FREE_PRACTICES - opened));
            } else if (path.equals("sync/34")) {
                answer = new JSONObject().put("status", 1);
            } else if (path.equals("ads/34")) {
                boolean none = "1".equals(query.get("status"));
                answer = new JSONObject().put("image", none ? "" : "file:///android_asset/ads.jpg")
                        .put("url", none ? "" : "https://vendor.example/offer?type=" + query.get("type"));
            } else if (path.equals("register/34")) {
                answer = register(body);
            } else if (path.equals("pay/34")) {
                send(exchange, 200, "text/html", "<html><body>پرداخت " + query.get("price") + "</body></html>");
                return;
            } else if (path.equals("content.db") && content != null) {
                send(exchange, 200, "application/octet-stream", content);
                return;
            } else {
                send(exchange, 404, "application/json", "{\"status\":0}");
                return;
            }
            send(exchange, 200, "application/json", answer.toString());
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "application/json", "{\"status\":0}");
        }
    }

    private JSONObject start(String device) throws JSONException {
        JSONObject answer = new JSONObject(start);
        answer.put("buy_status", buyStatus);
        answer.put("ref_code", refCode(device));
        answer.put("ref_count", String.valueOf(referrals(device)));
        answer.put("ref_price", balances.getOrDefault(device, 0));
        answer.put("have_mobile_number", mobiles.containsKey(device));
        for (String key : new String[] {"have_update", "db_have_update", "force_update", "db_force_update"}) {
            if (!answer.has(key)) {
                answer.put(key, false);
            }
        }
        return answer;
    }

    private JSONObject increase(String device) throws JSONException {
        int balance = balances.getOrDefault(device, 0);
        JSONObject answer = new JSONObject().put("main_price", -1);
        if (balance < INCREASE_PRICE) {
            return answer.put("status", 0).put("test_count", 0).put("ref_price", -1);
        }
        balances.put(device, balance - INCREASE_PRICE);
        return answer.put("status", 1).put("test_count", INCREASE_COUNT).put("ref_price", balance - INCREASE_PRICE);
    }

    private JSONObject order(JSONObject body) throws JSONException {
        orders.put(body.getString("device_id"), body.getInt("price"));
        return new JSONObject().put("status", 1).put("message", "سفارش ثبت شد");
    }

    private JSONObject videos(int chapter, int page) throws JSONException {
        Integer count = videoCounts.get(chapter);
        if (count == null) {
            throw new IllegalArgumentException("no chapter " + chapter);
        }
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE + 1; i <= Math.min(count, page * PAGE_SIZE); i++) {
            items.put(new JSONObject().put("id", chapter * 100 + i).put("title", "ویدئو " + i)
                    .put("url", "https://www.aparat.com/video/video/embed/videohash/v" + chapter + "_" + i + "/vt/frame")
                    .put("teacher", "مدرس " + (i % 3 + 1)).put("duration", String.valueOf(5 + i % 10))
                    .put("free", i <= 3 ? 1 : 0));
        }
        int lastPage = Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
        return new JSONObject().put("status", 1)
                .put("data", new JSONObject().put("last_page", lastPage).put("data", items));
    }

    /** Registers the device's mobile; a known referral code earns its owner 1000. */
    private JSONObject register(JSONObject body) throws JSONException {
        String device = body.getString("device_id");
        mobiles.put(device, body.getString("mobile"));
        String code = body.optString("ref_code");
        for (String other : mobiles.keySet()) {
            if (!other.equals(device) && refCode(other).equals(code)) {
                balances.merge(other, 1000, Integer::sum);
            }
        }
        return new JSONObject().put("status", 1).put("price_label", start.get("price_label"))
                .put("main_price", start.get("main_price")).put("off_price_label", start.get("off_price_label"))
                .put("ref_count", String.valueOf(referrals(device))).put("ref_price", balances.getOrDefault(device, 0));
    }

    private static String refCode(String device) {
        return "R" + Integer.toHexString(device.hashCode() & 0xFFFFF);
    }

    private int referrals(String device) {
        return balances.getOrDefault(device, 0) / 1000;
    }

    private static JSONObject body(InputStream in) throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        String text = out.toString(StandardCharsets.UTF_8);
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        send(exchange, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
