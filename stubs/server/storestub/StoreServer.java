// Stand-in for the supermarket shop's server, which can't be had for testing.
// An in-memory store seeded from stubs/store-data.json, served over plain HTTP on 127.0.0.1:80 and over HTTPS
// on 127.0.0.1:443 with the self-signed certificate in stubs/store-tls.p12, which the test JVM trusts (pom.xml).
// The API host, grocery-api.example, takes its app_ctrl calls over HTTPS only; images and the other hosts stay on HTTP.
// Tests start it in their own JVM; every start() reloads the seed so each test begins from it.
// Seed keys: groups carry shop_id, categories group_id, subcategories category_id, products
// subcategory_id; product ml = malayalam_name, op = originalprice, sp = sellingprice. Catalogue images are
// file names (kind_id.png) that the app puts after its own image paths; the shops' two slider images are
// whole URLs under image_base. Seed order items name a product_id and a qty.
package storestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.InputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the seeded in-memory catalogue, accounts, carts and orders through one handler shared by
 * the plain and TLS listeners, which run on a single pool of four daemon threads. The handler
 * answers any path containing /app_ctrl/ by taking the last path segment after it as the endpoint
 * name, with trailing slashes dropped, and by merging form parameters from the query and then the
 * body, so a body value wins over a query value with the same key. Each route call runs under the
 * STORE lock, and its JSON answer is written with status as the first key; an unknown name gives
 * 404, and any exception thrown while routing or rendering gives 500 with a fixed error body. GET
 * requests under /assets/, /app/ or /wp-content/ all get the same placeholder PNG whatever the
 * file name, and anything else gets a plain-text 404. The reload that every start() runs replaces
 * all the lists and restarts cart ids at 1, while order ids continue past the highest seeded
 * orderid.
 */
public final class StoreServer {
    private static final Path SEED = Paths.get("stubs", "store-data.json");
    private static final Path PLACEHOLDER = Paths.get("stubs", "placeholder.png");
    private static final Path CERTIFICATE = Paths.get("stubs", "store-tls.p12");
    private static final char[] CERTIFICATE_PASSWORD = "storestub".toCharArray();
    private static final String API_HOST = "grocery-api.example";
    private static final String JSON = "application/json; charset=utf-8";
    private static final Object STORE = new Object();

    private static HttpServer server, secureServer;
    private static ExecutorService pool;

    // The store; all reads and changes happen while holding STORE.
    private static String imageBase;
    private static byte[] placeholder;
    private static List<JSONObject> states, shops, groups, categories, subcategories, products, users, orders, carts;
    private static int nextCartId, nextOrderId;

    private StoreServer() {
    }

    /** Starts the server if it isn't running; always reloads the store from the seed. */
    public static synchronized void start() {
        reload();
        if (server != null) return;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 50);
            ExecutorService p = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "store-stub");
                t.setDaemon(true);
                return t;
            });
            HttpsServer secure = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 50);
            secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
            for (HttpServer each : new HttpServer[]{s, secure}) {
                each.createContext("/", StoreServer::serve);
                each.setExecutor(p);
                each.start();
            }
            server = s;
            secureServer = secure;
            pool = p;
        } catch (IOException e) {
            throw new UncheckedIOException("StoreServer: cannot listen on 127.0.0.1:80 and 443", e);
        }
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = Files.newInputStream(CERTIFICATE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, CERTIFICATE_PASSWORD);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, CERTIFICATE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("StoreServer: bad certificate " + CERTIFICATE.toAbsolutePath(), e);
        }
    }

    /** Stops the server, so the app finds no server; a later start() brings it back. */
    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        secureServer.stop(0);
        pool.shutdownNow();
        server = null;
        secureServer = null;
        pool = null;
    }

    private static void reload() {
        synchronized (STORE) {
            try {
                JSONObject seed = new JSONObject(new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8));
                placeholder = Files.readAllBytes(PLACEHOLDER);
                imageBase = seed.optString("image_base", "http://store.example/assets/");
                states = list(seed, "states");
                shops = list(seed, "shops");
                groups = list(seed, "groups");
                categories = list(seed, "categories");
                subcategories = list(seed, "subcategories");
                products = list(seed, "products");
                users = list(seed, "users");
                orders = list(seed, "orders");
                carts = new ArrayList<>();
                nextCartId = 1;
                // Give every catalogue entry its shop, so filtering by store_id is one lookup.
                for (JSONObject c : categories) c.put("shop_id", s(find(groups, "id", s(c, "group_id")), "shop_id"));
                for (JSONObject c : subcategories) c.put("shop_id", s(find(categories, "id", s(c, "category_id")), "shop_id"));
                for (JSONObject p : products) p.put("shop_id", s(find(subcategories, "id", s(p, "subcategory_id")), "shop_id"));
                nextOrderId = 1;
                for (JSONObject o : orders) {
                    nextOrderId = Math.max(nextOrderId, num(s(o, "orderid")) + 1);
                    JSONArray items = o.optJSONArray("items"), lines = new JSONArray();
                    for (int i = 0; items != null && i < items.length(); i++) {
                        JSONObject it = items.getJSONObject(i), p = find(products, "id", s(it, "product_id"));
                        lines.put(orderLine(s(p, "name"), s(p, "sp"), s(it, "qty"), image("product", s(p, "id"))));
                    }
                    o.put("products", lines);
                }
            } catch (IOException e) {
                throw new UncheckedIOException("StoreServer: cannot read " + SEED.toAbsolutePath() + " or " + PLACEHOLDER, e);
            } catch (JSONException e) {
                throw new IllegalStateException("StoreServer: bad seed " + SEED.toAbsolutePath(), e);
            }
        }
    }

    // ---- HTTP ----

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] in = ex.getRequestBody().readAllBytes();
            int at = path.indexOf("/app_ctrl/");
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            if (at >= 0 && host.equals(API_HOST) && !(ex instanceof HttpsExchange)) {
                send(ex, 403, JSON, "{\"status\":false,\"message\":\"HTTPS required\"}".getBytes(StandardCharsets.UTF_8));
            } else if (at >= 0) {
                String name = path.substring(at + "/app_ctrl/".length()).replaceAll("/+$", "");
                name = name.substring(name.lastIndexOf('/') + 1);
                Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
                params.putAll(parseForm(new String(in, StandardCharsets.UTF_8)));
                int code = 200;
                byte[] body;
                try {
                    JSONObject answer;
                    synchronized (STORE) {
                        answer = route(name, params);
                    }
                    if (answer == null) {
                        code = 404;
                        answer = fail("Unknown endpoint: " + name);
                    }
                    body = render(answer);
                } catch (Exception e) { // JSONException is checked on Android's org.json, unchecked on org.json's own
                    e.printStackTrace();
                    code = 500;
                    body = "{\"status\":false,\"message\":\"Server error\"}".getBytes(StandardCharsets.UTF_8);
                }
                send(ex, code, JSON, body);
            } else if ("GET".equals(ex.getRequestMethod())
                    && (path.startsWith("/assets/") || path.startsWith("/app/") || path.startsWith("/wp-content/"))) {
                byte[] png;
                synchronized (STORE) {
                    png = placeholder;
                }
                send(ex, 200, "image/png", png);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> m = new HashMap<>();
        if (form == null || form.isEmpty()) return m;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Writes the answer with "status" as its first key. */
    private static byte[] render(JSONObject answer) {
        Object status = answer.remove("status");
        String rest = answer.toString();
        String body = "{\"status\":" + status + (answer.length() == 0 ? "}" : "," + rest.substring(1));
        return body.getBytes(StandardCharsets.UTF_8);
    }

    // ---- endpoints ----

    private static JSONObject route(String name, Map<String, String> p) throws JSONException {
        String store = p.getOrDefault("store_id", "");
        switch (name) {
            case "get_states": {
                JSONArray a = new JSONArray();
                for (JSONObject s : states) a.put(pick(s, "state_id", "state_name"));
                return listAnswer("states", a, "No states");
            }
            case "my_shops": {
                JSONArray a = new JSONArray();
                for (JSONObject s : shops) {
                    if (!s(s, "state_id").equals(p.get("state_id"))) continue;
                    JSONObject v = pick(s, "shop_id", "shop_name", "shop_phone", "purchase_limit",
                            "free_delivery_amount", "delivery_charge", "below_purchase_delivery_charge");
                    v.put("image1", imageBase + "shop/" + s(s, "shop_id") + "a.png");
                    v.put("image2", imageBase + "shop/" + s(s, "shop_id") + "b.png");
                    a.put(v);
                }
                return listAnswer("shops", a, "No shops in this state");
            }
            case "getGroup":
                return catalogue(groups, "shop_id", p.get("store_id"), "", "group", "groupList", "No groups in this shop");
            case "getCategories":
                return catalogue(categories, "group_id", p.get("group_id"), store, "category", "categoryList", "No categories");
            case "getSubCategories":
                return catalogue(subcategories, "category_id", p.get("category_id"), store, "subcategory",
                        "subcategoryList", "No subcategories");
            case "getProducts": {
                JSONArray a = new JSONArray();
                for (JSONObject x : products)
                    if (s(x, "subcategory_id").equals(p.get("subcategory_id")) && inShop(x, store)) a.put(productView(x));
                return listAnswer("productList", a, "No products");
            }
            case "get_all_products": {
                String q = p.getOrDefault("name", "").toLowerCase(Locale.ROOT);
                JSONArray a = new JSONArray();
                for (JSONObject x : products) {
                    if (!inShop(x, store) || !s(x, "name").toLowerCase(Locale.ROOT).contains(q)) continue;
                    a.put(obj("product_id", s(x, "id"), "name", s(x, "name"), "malayalam_name", s(x, "ml"),
                            "originalprice", s(x, "op"), "sellingprice", s(x, "sp"),
                            "image", image("product", s(x, "id")), "stock", x.optInt("stock")));
                }
                return listAnswer("products", a, "No products found");
            }
            case "getProductsDetails": {
                JSONObject x = find(products, "id", p.get("product_id"));
                return x != null && inShop(x, store) ? ok("product", productView(x)) : fail("Product not found");
            }
            case "userLogin": {
                JSONObject u = find(users, "mobile", p.get("mobile"));
                if (u == null || !s(u, "password").equals(p.get("password")))
                    return fail("Invalid mobile number or password");
                return ok("message", "Login successful", "user", userView(u));
            }
            case "registerUser": {
                String name2 = p.getOrDefault("username", "").trim(), mobile = p.getOrDefault("mobile", "").trim();
                String password = p.getOrDefault("password", "");
                if (name2.isEmpty() || mobile.isEmpty() || password.isEmpty()) return fail("All fields are required");
                if (find(users, "mobile", mobile) != null) return fail("Mobile number already registered");
                int id = 1;
                for (JSONObject u : users) id = Math.max(id, u.optInt("id") + 1);
                JSONObject u = obj("id", id, "username", name2, "mobile", mobile, "password", password,
                        "addresses", new JSONArray());
                users.add(u);
                return ok("message", "Registered successfully", "user", userView(u));
            }
            case "add_to_cart": {
                JSONObject u = user(p), x = find(products, "id", p.get("product_id"));
                int count = num(p.get("product_count"));
                if (u == null || x == null || !inShop(x, store)) return fail("Unknown user or product");
                if (count < 1) return fail("Invalid product count");
                JSONObject line = null;
                for (JSONObject c : carts)
                    if (c.optInt("user_id") == u.optInt("id") && s(c, "product_id").equals(s(x, "id"))) line = c;
                if (line == null) {
                    line = obj("cart_id", String.valueOf(nextCartId++), "user_id", u.optInt("id"),
                            "shop_id", s(x, "shop_id"), "product_id", s(x, "id"), "count", 0);
                    carts.add(line);
                }
                line.put("count", line.optInt("count") + count);
                return ok("message", "Item added to cart");
            }
            case "get_cart_list": {
                JSONArray a = new JSONArray();
                for (JSONObject c : cartOf(p, store)) {
                    JSONObject x = find(products, "id", s(c, "product_id"));
                    int unit = num(s(x, "sp")), count = c.optInt("count");
                    a.put(obj("cart_id", s(c, "cart_id"), "product_id", s(x, "id"), "product_name", s(x, "name"),
                            "product_image", image("product", s(x, "id")), "product_unit_price", String.valueOf(unit),
                            "product_count", String.valueOf(count), "product_price", String.valueOf(unit * count)));
                }
                return listAnswer("cartList", a, "Your cart is empty");
            }
            case "update_cart_item": {
                JSONObject c = cartLine(p);
                int count = num(p.get("product_count"));
                if (c == null) return fail("Cart item not found");
                if (count < 1) return fail("Invalid product count");
                c.put("count", count);
                return ok("message", "Cart updated");
            }
            case "remove_cart_item": {
                JSONObject c = cartLine(p);
                if (c == null) return fail("Cart item not found");
                carts.remove(c);
                return ok("message", "Item removed from cart");
            }
            case "get_all_address": {
                JSONObject u = user(p);
                JSONArray a = u == null ? new JSONArray() : u.optJSONArray("addresses");
                return listAnswer("addressList", a, "No addresses");
            }
            case "takeOrder": {
                JSONObject u = user(p);
                if (u == null) return fail("Unknown user");
                if (find(list(u, "addresses"), "address_id", p.get("address_id")) == null) return fail("Invalid address");
                List<JSONObject> lines = store.isEmpty() ? List.of() : cartOf(p, store);
                if (lines.isEmpty()) return fail("Your cart is empty");
                JSONArray items = new JSONArray();
                for (JSONObject c : lines) {
                    JSONObject x = find(products, "id", s(c, "product_id"));
                    items.put(orderLine(s(x, "name"), s(x, "sp"), String.valueOf(c.optInt("count")), image("product", s(x, "id"))));
                }
                carts.removeAll(lines);
                String id = String.valueOf(nextOrderId++);
                String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                orders.add(obj("orderid", id, "user_id", u.optInt("id"), "store_id", store,
                        "address_id", p.get("address_id"), "order_date", now, "delivery_date", "",
                        "deliverystatus", "0", "products", items));
                return ok("message", "Order placed", "order_id", id);
            }
            case "getOrders": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject o : orders) if (o.optInt("user_id") == num(p.get("user_id"))) mine.add(o);
                mine.sort((a, b) -> num(s(b, "orderid")) - num(s(a, "orderid")));
                JSONArray a = new JSONArray();
                for (JSONObject o : mine)
                    a.put(obj("orderdetails", pick(o, "orderid", "order_date", "delivery_date", "deliverystatus"),
                            "orderproducts", o.optJSONArray("products")));
                return listAnswer("orders", a, "No orders yet");
            }
            default:
                return null;
        }
    }

    /** Groups, categories or subcategories whose parent key matches, limited to the shop when one is named. */
    private static JSONObject catalogue(List<JSONObject> from, String parentKey, String parent, String store,
                                        String kind, String listKey, String emptyMessage) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject x : from) {
            if (!s(x, parentKey).equals(parent) || !inShop(x, store)) continue;
            a.put(obj(kind + "_id", s(x, "id"), kind + "_name", s(x, "name"), kind + "_image", image(kind, s(x, "id"))));
        }
        return listAnswer(listKey, a, emptyMessage);
    }

    private static JSONObject productView(JSONObject x) throws JSONException {
        return obj("product_id", s(x, "id"), "product_name", s(x, "name"), "malayalam_name", s(x, "ml"),
                "originalprice", s(x, "op"), "sellingprice", s(x, "sp"),
                "product_image", image("product", s(x, "id")), "stock", x.optInt("stock"));
    }

    private static JSONObject userView(JSONObject u) throws JSONException {
        return obj("id", u.optInt("id"), "username", s(u, "username"), "mobile", s(u, "mobile"));
    }

    private static JSONObject orderLine(String name, String rate, String qty, String image) throws JSONException {
        return obj("name", name, "rate", rate, "qty", qty, "product_image", image);
    }

    private static JSONObject user(Map<String, String> p) {
        int id = num(p.get("user_id"));
        for (JSONObject u : users) if (u.optInt("id") == id) return u;
        return null;
    }

    /** The user's cart lines, in the named shop or, with no store_id, in every shop. */
    private static List<JSONObject> cartOf(Map<String, String> p, String store) {
        List<JSONObject> out = new ArrayList<>();
        int id = num(p.get("user_id"));
        for (JSONObject c : carts) if (c.optInt("user_id") == id && inShop(c, store)) out.add(c);
        return out;
    }

    private static JSONObject cartLine(Map<String, String> p) {
        JSONObject c = find(carts, "cart_id", p.get("cart_id"));
        return c != null && c.optInt("user_id") == num(p.get("user_id")) ? c : null;
    }

    // ---- small helpers ----

    private static boolean inShop(JSONObject x, String store) {
        return store == null || store.isEmpty() || s(x, "shop_id").equals(store);
    }

    private static String image(String kind, String id) {
        return kind + "_" + id + ".png";
    }

    private static JSONObject listAnswer(String key, JSONArray a, String emptyMessage) throws JSONException {
        return a.length() > 0 ? ok(key, a) : fail(emptyMessage, key, a);
    }

    private static JSONObject ok(Object... kv) throws JSONException {
        JSONObject o = obj(kv);
        o.put("status", true);
        return o;
    }

    private static JSONObject fail(String message, Object... kv) throws JSONException {
        JSONObject o = obj(kv);
        o.put("status", false);
        o.put("message", message);
        return o;
    }

    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, s(from, k));
        return o;
    }

    private static JSONObject find(List<JSONObject> in, String key, String value) {
        for (JSONObject o : in) if (s(o, key).equals(value)) return o;
        return null;
    }

    private static List<JSONObject> list(JSONObject o, String key) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    /** optString turns numbers into text on both org.json flavours; a missing object reads as "". */
    private static String s(JSONObject o, String key) {
        return o == null ? "" : o.optString(key, "");
    }

    private static int num(String v) {
        try {
            return v == null ? -1 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
