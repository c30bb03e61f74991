// Stand-in for the locker backend, the server that the app talks to and that commands customers'
// phones, which is not here. It is not that server: a small HTTP server on loopback that answers
// every call of the app's ApiService from an in-memory store seeded from stubs/backend/seed.json,
// each answer computed from the request and the store. Sending SMS and pushes is the phone
// network's and Firebase's part: the OTP is returned in the reply, pushes are only kept.
//
// Start: mvn -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=lockerbackend.LockerBackend
package lockerbackend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class LockerBackend {
    public static final int PAGE_SIZE = 3;
    static final String[] UNLOCK_CODES = {"punonRegister", "punonLocation", "punonAppLock", "punonCallLock",
            "punonWallpaper", "punonCamera"};

    // The store, open to tests that look at what the app sent.
    public final JsonArray retailers, financers, customers;
    public final JsonArray devices = new JsonArray(), remarks = new JsonArray(), uploads = new JsonArray(),
            pushes = new JsonArray();
    public final Map<String, String> otps = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private String base;
    private int nextId = 100;

    public LockerBackend() throws IOException {
        JsonObject seed = gson.fromJson(Files.readString(Paths.get("stubs/backend/seed.json")), JsonObject.class);
        retailers = seed.getAsJsonArray("retailers");
        financers = seed.getAsJsonArray("financers");
        customers = seed.getAsJsonArray("customers");
    }

    // The port of the app's setting, lockerkeygen.api.url.
    public static int configuredPort() {
        URI uri = URI.create(System.getProperty("lockerkeygen.api.url", "http://127.0.0.1:8642/"));
        return uri.getPort();
    }

    public LockerBackend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new LockerBackend().start(configuredPort());
        System.out.println("Locker backend stand-in on http://127.0.0.1:" + configuredPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (exchange.getRequestMethod().equals("GET")) {
                byte[] file = files.get(path);
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
                return;
            }
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> form = type.startsWith("multipart/") ? multipart(type, body)
                    : parse(new String(body, StandardCharsets.UTF_8));
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) form.putAll(parse(query));
            JsonObject reply = answer(path, form);
            send(exchange, reply == null ? 404 : 200, reply == null ? new byte[0]
                    : gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized JsonObject answer(String call, Map<String, String> f) {
        if (call.equals("loginRetailer")) {
            JsonObject r = find(retailers, x -> str(x, "username").equals(f.get("username"))
                    && str(x, "password").equals(f.get("password")));
            if (r == null) return reply("failed", "Invalid user name or password");
            JsonObject account = new JsonObject();
            for (String k : new String[]{"AccountID", "AuthToken", "Fullname", "Mobile"}) account.add(k, r.get(k));
            return withData(reply("success", "Welcome " + str(r, "Fullname")), account);
        }
        if (call.equals("financer_list")) {
            return financers.size() == 0 ? reply("failed", "No financers found")
                    : withData(reply("success", financers.size() + " financers"), financers);
        }
        JsonObject retailer = find(retailers, x -> str(x, "AccountID").equals(f.get("AccountID")));
        if (retailer == null) return reply("failed", "Unknown account");
        String id = str(retailer, "AccountID");
        switch (call) {
            case "retailerDeviceValidate": {
                JsonObject device = new JsonObject();
                for (String k : new String[]{"AccountID", "gsf_id", "os_version", "app_version", "make", "model"})
                    device.addProperty(k, f.get(k));
                devices.add(device);
                return reply("success", "Device validated");
            }
            case "get_otp_by_sms": {
                String otp = String.format("%06d", random.nextInt(1000000));
                otps.put(id, otp);
                JsonObject r = reply("success", "OTP sent to " + str(retailer, "Mobile").replaceAll("\\w(?=\\w{4})", "*"));
                r.addProperty("otp", otp);
                return r;
            }
            case "advertisement_show": {
                JsonObject ad = retailer.getAsJsonObject("advertisement");
                if (ad == null || ad.size() == 0) return reply("failed", "No advertisement");
                JsonObject images = new JsonObject();
                for (String k : ad.keySet()) images.addProperty(k, base + ad.get(k).getAsString());
                return withData(reply("success", "Advertisement"), images);
            }
            case "update_retailer_ad": {
                JsonObject upload = new JsonObject();
                upload.addProperty("AccountID", id);
                upload.addProperty("file", f.get("retailer_ad.filename"));
                upload.addProperty("size", f.get("retailer_ad").length());
                uploads.add(upload);
                files.put("ads/" + f.get("retailer_ad.filename"), f.get("retailer_ad").getBytes(StandardCharsets.ISO_8859_1));
                return reply("success", "Image uploaded");
            }
            case "send_fcm_retailer_to_customer": {
                JsonObject last = null;
                for (JsonElement u : uploads) if (str(u.getAsJsonObject(), "AccountID").equals(id)) last = u.getAsJsonObject();
                if (last == null) return reply("failed", "Upload the image first");
                JsonObject push = new JsonObject();
                push.addProperty("AccountID", id);
                push.addProperty("title", f.get("title"));
                push.add("image", last.get("file"));
                pushes.add(push);
                return reply("success", "Advertisement sent to your customers");
            }
        }
        if (f.containsKey("AuthToken") && !str(retailer, "AuthToken").equals(f.get("AuthToken"))) {
            return reply("failed", "Session expired, please log in again");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement c : customers)
            if (str(c.getAsJsonObject(), "retailer").equals(id)) mine.add(c.getAsJsonObject());
        switch (call) {
            case "getRetailerAccountBalance": {
                JsonObject counts = new JsonObject();
                counts.addProperty("balance", str(retailer, "balance"));
                counts.addProperty("inactive", count(mine, c -> status(c, "0")));
                counts.addProperty("install", count(mine, c -> status(c, "1")));
                counts.addProperty("locked", count(mine, c -> status(c, "1") && lockState(c) == 1));
                counts.addProperty("unlocked", count(mine, c -> status(c, "1") && lockState(c) == 0));
                counts.addProperty("deactivated", count(mine, c -> status(c, "2")));
                counts.addProperty("uninstall", count(mine, c -> status(c, "3")));
                return withData(reply("success", "Balance"), counts);
            }
            case "getRetailerProfile":
                return withData(reply("success", "Profile"), retailer.getAsJsonObject("profile"));
            case "getCustomerListPage":
                return page(mine, f.get("page"), c -> f.getOrDefault("financer_id", "").isEmpty()
                        || str(c, "financer").equals(f.get("financer_id")));
            case "getCustomerListByCustomerStatusPage":
                return page(mine, f.get("page"), c -> status(c, f.get("status")));
            case "getCustomerListByDeviceStatusPage":
                return page(mine, f.get("page"), c -> status(c, "1")
                        && String.valueOf(lockState(c)).equals(f.get("lock_status")));
            case "getCustomerListSearchPage": {
                String q = f.getOrDefault("search", "").toLowerCase(Locale.ROOT);
                return page(mine, f.get("page"), c -> {
                    for (String k : new String[]{"fullName", "mobile", "imei", "imei2", "code"})
                        if (str(c, k).toLowerCase(Locale.ROOT).contains(q)) return true;
                    return false;
                });
            }
            case "getEmiDueList": {
                // Each due customer with only its due unpaid EMIs, in the order stored.
                String today = day(System.currentTimeMillis());
                List<JsonObject> due = new ArrayList<>();
                for (JsonObject c : mine) {
                    JsonArray emis = new JsonArray();
                    for (JsonElement e : c.getAsJsonArray("emis"))
                        if (!status(e.getAsJsonObject(), "1") && str(e.getAsJsonObject(), "date").compareTo(today) <= 0)
                            emis.add(e);
                    if (emis.size() == 0) continue;
                    JsonObject copy = c.deepCopy();
                    copy.add("emis", emis);
                    due.add(copy);
                }
                return page(due, "1", c -> true, Integer.MAX_VALUE);
            }
            case "customerRegistrationByKegen":
            case "customerRegistrationByKegenUpdate": {
                boolean update = call.endsWith("Update");
                JsonObject c = update ? find(mine, x -> str(x, "id").equals(f.get("CustomerID"))) : new JsonObject();
                if (c == null) return reply("failed", "Customer not found");
                for (String imei : new String[]{f.get("imei1"), f.get("imei2")}) {
                    if (find(customers, x -> x != c && (str(x, "imei").equals(imei) || str(x, "imei2").equals(imei))) != null)
                        return reply("failed", "IMEI " + imei + " is already registered");
                }
                if (!update) {
                    c.addProperty("id", "C" + (nextId++));
                    c.addProperty("retailer", id);
                    c.addProperty("financer", "");
                    c.addProperty("code", "KG" + nextId);
                    c.addProperty("policyStatus", "0");
                    c.addProperty("purchaseDate", day(System.currentTimeMillis()));
                    c.add("emis", new JsonArray());
                    customers.add(c);
                }
                c.addProperty("fullName", f.get("full_name"));
                c.addProperty("email", f.get("email"));
                c.addProperty("mobile", f.get("mobile"));
                c.addProperty("imei", f.get("imei1"));
                c.addProperty("imei2", f.get("imei2"));
                return reply("success", update ? "Customer updated" : "Customer created");
            }
            case "update_emi_status": {
                JsonObject c = find(mine, x -> str(x, "id").equals(f.get("CustomerID")));
                JsonObject emi = c == null ? null : find(c.getAsJsonArray("emis"), e -> str(e, "id").equals(f.get("emi_id")));
                if (emi == null) return reply("failed", "EMI not found");
                if (status(emi, "1")) return reply("failed", "EMI already paid");
                emi.addProperty("status", "1");
                emi.addProperty("payMode", f.get("pay_mode"));
                emi.addProperty("payDate", day(Long.parseLong(f.get("date"))));
                return reply("success", "EMI marked paid by " + f.get("pay_mode"));
            }
            case "send_emi_remark_alert": {
                JsonObject remark = new JsonObject();
                for (String k : new String[]{"emi_id", "amount", "date"}) remark.addProperty(k, f.get(k));
                remarks.add(remark);
                return reply("success", "Remark saved");
            }
            default:
                return null;
        }
    }

    private JsonObject page(List<JsonObject> all, String pageKey, Predicate<JsonObject> filter) {
        return page(all, pageKey, filter, PAGE_SIZE);
    }

    private JsonObject page(List<JsonObject> all, String pageKey, Predicate<JsonObject> filter, int size) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject c : all) if (filter.test(c)) hits.add(c);
        int page = Integer.parseInt(pageKey);
        int from = Math.min((page - 1) * size, hits.size()), to = (int) Math.min((long) from + size, hits.size());
        JsonArray data = new JsonArray();
        hits.subList(from, to).forEach(data::add);
        JsonObject r = withData(data.size() > 0 ? reply("success", hits.size() + " customers")
                : reply("failed", "No customers found"), data);
        r.addProperty("nextPage", to < hits.size() ? String.valueOf(page + 1) : "");
        return r;
    }

    // 1 locked, 0 unlocked, -1 neither, from the last command given to the first EMI's device.
    static int lockState(JsonObject customer) {
        JsonArray emis = customer.getAsJsonArray("emis");
        if (emis.size() == 0) return -1;
        String code = str(emis.get(0).getAsJsonObject(), "code");
        for (String unlock : UNLOCK_CODES) if (code.contains(unlock)) return 0;
        return code.contains("punonlock") ? 1 : -1;
    }

    static boolean status(JsonObject o, String status) {
        String key = o.has("policyStatus") ? "policyStatus" : "status";
        return str(o, key).equals(status);
    }

    static int count(List<JsonObject> list, Predicate<JsonObject> filter) {
        int n = 0;
        for (JsonObject o : list) if (filter.test(o)) n++;
        return n;
    }

    static JsonObject find(Iterable<? extends JsonElement> list, Predicate<JsonObject> filter) {
        for (JsonElement e : list) if (filter.test(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(millis));
    }

    // Replies name their outcome "response", the balance and customer lists "status": both are set.
    static JsonObject reply(String response, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("response", response);
        r.addProperty("status", response);
        r.addProperty("message", message);
        return r;
    }

    static JsonObject withData(JsonObject r, JsonElement row) {
        JsonArray data = row.isJsonArray() ? row.getAsJsonArray() : new JsonArray();
        if (!row.isJsonArray()) data.add(row);
        r.add("data", data);
        return r;
    }

    static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    // Parts of a multipart body by name; a file part's name also gets "<name>.filename". Bytes are
    // kept one char each (ISO-8859-1).
    static Map<String, String> multipart(String contentType, byte[] body) {
        Map<String, String> map = new HashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            map.put(name.group(1), value);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) map.put(name.group(1) + ".filename", file.group(1));
        }
        return map;
    }
}
