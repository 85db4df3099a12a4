/*
 * Backend stand-in: a small working replacement for the app's backend, which can't be had.
 * A plain JDK HTTP server (com.sun.net.httpserver) on 127.0.0.1 that keeps its data in memory, seeded from the
 * classpath resource /backend/seed.json, and answers every call the app makes in the shapes its handlers read:
 *   {"SHOPPING_APP":[{"success":1,"msg":...,...}]}                      posts and single records
 *   {"SHOPPING_APP":{"status":"ok","total_records":N,"store":[...]}}    paged lists (nor = page size, page from 1)
 * A refused request answers success:0 with a msg (lists: status "error" with a message).
 * Paths are written /apps/{get|post}/NAME&k=v&...; parameters come from the path after the first '&', from a
 * query string and from the body (form-urlencoded, multipart/form-data, JSON). Only NAME picks the call.
 * GET /images/NAME answers a small solid-colour PNG. Run: java backend.BackendServer [port] (default 8080).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    /** Table name and the key of its id. */
    static final String[][] TABLES = {{"app_detail", "app_id"}, {"countries", "coun_id"}, {"categories", "cate_id"},
            {"stores", "stor_id"}, {"products", "prod_id"}, {"users", "user_id"}, {"reviews", "revi_id"},
            {"comments", "comm_id"}, {"likes", "like_id"}, {"devices", "devi_id"}, {"logs", "logs_id"},
            {"blocked_devices", "bloc_id"}, {"store_requests", "requ_id"}, {"password_resets", "rese_id"}};
    static final Pattern ROUTE = Pattern.compile("/apps/(?:get|post)/([^/&?]+)");

    final Map<String, List<JSONObject>> db = new LinkedHashMap<>();
    final Map<String, String> idKey = new HashMap<>();
    final Map<String, Integer> lastId = new HashMap<>();
    final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
    HttpServer server;
    ExecutorService pool;

    public static void main(String[] args) {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080);
        System.out.println("Backend stand-in listening on " + b.url() + " (for example " + b.url() + "/apps/get/all-stores-list&nor=15&page=1)");
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            BackendServer b = new BackendServer();
            b.seed();
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            b.pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
            b.server.setExecutor(b.pool);
            b.server.createContext("/", b::serve);
            b.server.start();
            return b;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not start: " + e, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Copies of the stored rows of a table (see TABLES), in insertion order; empty for an unknown table. */
    public synchronized List<JSONObject> rows(String table) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : db.getOrDefault(table, Collections.emptyList())) out.add(copy(o));
        return out;
    }

    /** A copy of the row of the table with that id, or null. */
    public synchronized JSONObject row(String table, String id) {
        JSONObject o = db.containsKey(table) ? find(table, idKey.get(table), id) : null;
        return o == null ? null : copy(o);
    }

    /** Sets one field of the stored row of the table with that id (e.g. the app detail's app_version). */
    public synchronized void set(String table, String id, String key, Object value) throws Exception {
        find(table, idKey.get(table), id).put(key, value);
    }

    public Set<String> tables() { return Collections.unmodifiableSet(db.keySet()); }

    // ---------------------------------------------------------------- seed and storage

    void seed() throws Exception {
        for (String[] t : TABLES) { db.put(t[0], new ArrayList<>()); idKey.put(t[0], t[1]); lastId.put(t[0], 0); }
        String text;
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            if (in != null) text = new String(in.readAllBytes(), UTF_8);
            else text = Files.readString(Path.of(System.getProperty("backend.seed", "stubs/resources/backend/seed.json")), UTF_8);
        }
        JSONObject s = new JSONObject(text);
        for (String[] t : TABLES) {
            JSONArray a = s.optJSONArray(t[0]);
            for (int i = 0; a != null && i < a.length(); i++) insert(t[0], a.getJSONObject(i));
        }
        if (s.optJSONObject("app_detail") != null) insert("app_detail", s.getJSONObject("app_detail"));
    }

    /** Stores the row; gives it the next id unless it has one. Tests add rows with it too. */
    public synchronized JSONObject insert(String table, JSONObject row) throws Exception {
        String key = idKey.get(table);
        int id = toInt(row.optString(key), 0);
        if (id <= 0) { id = lastId.get(table) + 1; row.put(key, String.valueOf(id)); }
        lastId.put(table, Math.max(id, lastId.get(table)));
        db.get(table).add(row);
        return row;
    }

    JSONObject find(String table, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JSONObject o : db.get(table)) if (value.equals(o.optString(key))) return o;
        return null;
    }

    JSONObject byId(String table, String id) { return find(table, idKey.get(table), id); }

    /** Rows whose keys equal the values: where("reviews", "revi_store_id", "1", ...). */
    List<JSONObject> where(String table, String... kv) {
        List<JSONObject> out = new ArrayList<>();
        next:
        for (JSONObject o : db.get(table)) {
            for (int i = 0; i < kv.length; i += 2) if (!kv[i + 1].equals(o.optString(kv[i]))) continue next;
            out.add(o);
        }
        return out;
    }

    /** Newest first (highest id first). */
    List<JSONObject> newest(List<JSONObject> list, String key) {
        list.sort((a, b) -> Integer.compare(toInt(b.optString(key), 0), toInt(a.optString(key), 0)));
        return list;
    }

    // ---------------------------------------------------------------- HTTP

    /** One request's parameters and the address its image URLs point at. */
    static final class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, String> files = new LinkedHashMap<>();
        String base;

        /** First non-empty value of the keys ("" when none; the text "null" counts as none). */
        String s(String... keys) {
            for (String k : keys) {
                String v = p.get(k);
                if (v != null && !v.trim().isEmpty() && !v.trim().equals("null")) return v.trim();
            }
            return "";
        }

        boolean has(String k) { return p.containsKey(k); }

        /** The first of the keys that has no value, or null. */
        String missing(String... keys) {
            for (String k : keys) if (s(k).isEmpty()) return k;
            return null;
        }
    }

    void serve(HttpExchange ex) {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/images/")) {
                send(ex, 200, "image/png", pngs.computeIfAbsent(path.substring(8), BackendServer::png));
                return;
            }
            Req r = new Req();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = host == null || host.isEmpty() ? url() : "http://" + host;
            int amp = path.indexOf('&');
            if (amp >= 0) form(path.substring(amp + 1), r.p);
            if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), r.p);
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.toLowerCase().startsWith("multipart/")) multipart(body, ct, r);
            else if (ct.toLowerCase().contains("json")) json(new String(body, UTF_8), r.p);
            else if (body.length > 0) form(new String(body, UTF_8), r.p);
            Matcher m = ROUTE.matcher(amp >= 0 ? path.substring(0, amp) : path);
            JSONObject res = m.find() ? dispatch(m.group(1).toLowerCase(Locale.ROOT), r) : null;
            if (res == null) send(ex, 404, "application/json; charset=utf-8", fail("Unknown call: " + path).toString().getBytes(UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", res.toString().getBytes(UTF_8));
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                send(ex, 500, "application/json; charset=utf-8", ("{\"SHOPPING_APP\":[{\"success\":0,\"msg\":"
                        + JSONObject.quote(String.valueOf(e)) + "}]}").getBytes(UTF_8));
            } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    static void form(String s, Map<String, String> p) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, UTF_8); } catch (Exception e) { return s; }
    }

    static void json(String s, Map<String, String> p) throws Exception {
        if (!s.trim().startsWith("{")) return;
        JSONObject o = new JSONObject(s);
        for (Iterator<String> it = o.keys(); it.hasNext(); ) { String k = it.next(); p.put(k, o.optString(k)); }
    }

    /** multipart/form-data: text parts become parameters; a file part keeps just its file name. */
    static void multipart(byte[] body, String contentType, Req r) {
        Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) return;
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), value = part.substring(h + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name == null) continue;
            if (file != null) { r.files.put(name, file); r.p.put(name, file); }
            else r.p.put(name, new String(value.getBytes(ISO_8859_1), UTF_8));
        }
    }

    static String attr(String head, String name) {
        Matcher m = Pattern.compile("(?i)[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** A 96x96 PNG of one colour picked from the name. */
    static byte[] png(String name) {
        try {
            if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
            for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- calls

    synchronized JSONObject dispatch(String name, Req r) throws Exception {
        switch (name) {
            case "app-detail": return appDetail(r);
            case "device-info": return deviceInfo(r);
            case "user-login": return userLogin(r);
            case "add-profile": return addProfile(r);
            case "user-profile": return userProfile(r);
            case "update-profile": return updateProfile(r);
            case "forgot-password": return forgotPassword(r);
            case "all-country-list": return list(db.get("countries"), r, null);
            case "all-category-list": return list(db.get("categories"), r, "cate");
            case "all-stores-list": return allStores(r);
            case "search": return search(r);
            case "store-view": return storeView(r);
            case "related-products": return relatedProducts(r);
            case "product-view": return productView(r);
            case "add-store": return addStore(r);
            case "all-reviews": return allReviews(r);
            case "review-detail": return reviewDetail(r);
            case "review-view": return reviewView(r);
            case "add-review": return addReview(r);
            case "edit-review": return editReview(r);
            case "delete-review": return deleteReview(r);
            case "update-review-status": return reviewStatus(r);
            case "add-likes": return addLikes(r);
            case "all-comments": return allComments(r);
            case "all-replies": return allReplies(r);
            case "add-comment": return addComment(r);
            case "edit-comment": return editComment(r);
            case "add-logs": return addLogs(r);
            case "blocked-device": return blockedDevice(r);
            default: return null;
        }
    }

    JSONObject appDetail(Req r) throws Exception {
        JSONObject o = copy(db.get("app_detail").get(0));
        o.put("success", 1);
        o.put("app_logo", abs(r, o.optString("app_logo")));
        JSONObject dev = byId("devices", r.s("devi_id"));
        o.put("devi_id", r.s("devi_id"));
        o.put("devi_blocked", dev == null ? "0" : dev.optString("devi_blocked", "0"));
        return arr(o);
    }

    JSONObject deviceInfo(Req r) throws Exception {
        String android = r.s("devi_android_id"), adv = r.s("devi_advertising_id");
        JSONObject d = find("devices", "devi_android_id", android);
        if (d == null) d = find("devices", "devi_advertising_id", adv);
        if (d == null) d = insert("devices", obj("devi_android_id", android, "devi_advertising_id", adv,
                "devi_app_id", r.s("app_id"), "devi_blocked", "0", "devi_created_at", now()));
        if (!adv.isEmpty()) d.put("devi_advertising_id", adv);
        JSONObject o = copy(d);
        o.put("success", 1);
        return arr(o);
    }

    JSONObject userLogin(Req r) throws Exception {
        String email = r.s("user_e", "user_email"), password = r.s("user_p", "user_password");
        if (email.isEmpty() || password.isEmpty()) return fail("Please enter your e-mail and password");
        JSONObject u = userByEmail(email);
        if (u == null || !u.optString("user_password").equals(password)) return fail("Wrong e-mail or password");
        return arr(obj("success", 1, "user_id", u.optString("user_id"), "user_device_id", u.optString("user_device_id"),
                "user_name", u.optString("user_name"), "user_email", u.optString("user_email"), "user_image", abs(r, u.optString("user_image"))));
    }

    JSONObject addProfile(Req r) throws Exception {
        String miss = r.missing("user_name", "user_email", "user_password");
        if (miss != null) return fail("Missing " + miss);
        String email = r.s("user_email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter a valid e-mail address");
        if (userByEmail(email) != null) return fail("This e-mail address is already registered");
        JSONObject u = insert("users", obj("user_name", r.s("user_name"), "user_email", email, "user_password", r.s("user_password"),
                "user_coun_id", r.s("user_coun_id").isEmpty() ? "1" : r.s("user_coun_id"), "user_phone", "", "user_gender", "No Preference",
                "user_image", "", "user_image_id", "0", "user_device_id", "", "user_onesignal_id", "", "user_app_id", r.s("user_app_id"),
                "user_created_at", now()));
        return done("Your account has been created, please sign in", "user_id", u.optString("user_id"));
    }

    JSONObject userProfile(Req r) throws Exception {
        JSONObject u = byId("users", r.s("user_id"));
        if (u == null) return fail(r.s("user_id").isEmpty() ? "Missing user_id" : "Unknown user");
        JSONObject o = copy(u);
        o.remove("user_password");
        JSONObject c = byId("countries", u.optString("user_coun_id"));
        o.put("user_coun_id", toInt(u.optString("user_coun_id"), 0));
        o.put("user_coun_name", c == null ? "" : c.optString("coun_name"));
        o.put("user_image_id", toInt(u.optString("user_image_id"), 0));
        o.put("user_image", abs(r, u.optString("user_image")));
        o.put("user_total_reviews", String.valueOf(where("reviews", "revi_user_id", u.optString("user_id")).size()));
        o.put("success", 1);
        return arr(o);
    }

    JSONObject updateProfile(Req r) throws Exception {
        JSONObject u = byId("users", r.s("user_id"));
        if (u == null) return fail(r.s("user_id").isEmpty() ? "Missing user_id" : "Unknown user");
        if (r.s("user_device_info").equalsIgnoreCase("yes")) {
            u.put("user_device_id", r.s("user_device_id"));
            return done("Device updated", "user_id", u.optString("user_id"), "devi_id", toInt(r.s("user_device_id"), 0));
        }
        String email = r.s("user_email");
        if (!email.isEmpty()) {
            JSONObject other = userByEmail(email);
            if (other != null && other != u) return fail("This e-mail address is already registered");
            u.put("user_email", email);
        }
        for (String k : new String[]{"user_name", "user_password", "user_gender", "user_coun_id"}) if (!r.s(k).isEmpty()) u.put(k, r.s(k));
        if (r.has("user_phone")) u.put("user_phone", r.s("user_phone"));
        if (!r.files.isEmpty()) {
            int imageId = toInt(u.optString("user_image_id"), 0) + 1;
            u.put("user_image_id", String.valueOf(imageId));
            u.put("user_image", "/images/user-" + u.optString("user_id") + "-" + imageId + ".png");
            u.put("user_image_file", r.files.values().iterator().next());
        }
        u.put("user_updated_at", now());
        return done("Profile updated successfully", "user_id", u.optString("user_id"), "user_image", abs(r, u.optString("user_image")));
    }

    JSONObject forgotPassword(Req r) throws Exception {
        String email = r.s("user_email");
        if (email.isEmpty()) return fail("Please enter your e-mail address");
        JSONObject u = userByEmail(email);
        if (u == null) return fail("No account was found for this e-mail address");
        insert("password_resets", obj("rese_user_id", u.optString("user_id"), "rese_email", u.optString("user_email"), "rese_created_at", now()));
        return done("Password reset instructions have been sent to " + u.optString("user_email"));
    }

    /** A plain array of records (countries, categories), paged when nor is given. */
    JSONObject list(List<JSONObject> rows, Req r, String prefix) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            JSONObject o = copy(row);
            if ("cate".equals(prefix)) {
                o.put("cate_image", abs(r, o.optString("cate_image")));
                o.put("cate_total_stores", String.valueOf(where("stores", "stor_cate_id", o.optString("cate_id")).size()));
            }
            out.add(o);
        }
        return arr(page(out, r));
    }

    JSONObject allStores(Req r) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : db.get("stores"))
            if ((r.s("cate_id").isEmpty() || r.s("cate_id").equals(s.optString("stor_cate_id")))
                    && (r.s("coun_id").isEmpty() || r.s("coun_id").equals(s.optString("stor_coun_id")))) out.add(storeOut(s, r));
        return paged(out, r);
    }

    JSONObject search(Req r) throws Exception {
        String q = r.s("query", "q").toLowerCase(Locale.ROOT);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : db.get("stores"))
            if ((s.optString("stor_name") + " " + s.optString("stor_description")).toLowerCase(Locale.ROOT).contains(q)) out.add(storeOut(s, r));
        return paged(out, r);
    }

    JSONObject storeView(Req r) throws Exception {
        JSONObject s = byId("stores", r.s("stor_id", "store_id"));
        return s == null ? fail("Store not found") : arr(storeOut(s, r));
    }

    JSONObject relatedProducts(Req r) throws Exception {
        JSONObject s = byId("stores", r.s("stor_id", "store_id"));
        if (s == null) return fail("Store not found");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : where("products", "prod_store_id", s.optString("stor_id"), "prod_status", "1")) out.add(productOut(p, r));
        return arr(page(out, r));
    }

    JSONObject productView(Req r) throws Exception {
        JSONObject p = byId("products", r.s("prod_id"));
        return p == null ? fail("Product not found") : arr(productOut(p, r));
    }

    JSONObject addStore(Req r) throws Exception {
        String miss = r.missing("requ_store_name", "requ_store_website");
        if (miss != null) return fail("Missing " + miss);
        JSONObject q = insert("store_requests", obj("requ_app_id", r.s("requ_app_id"), "requ_user_id", r.s("requ_user_id"),
                "requ_store_name", r.s("requ_store_name"), "requ_store_description", r.s("requ_store_description"),
                "requ_store_website", r.s("requ_store_website"), "requ_status", "0", "requ_created_at", now()));
        return done("Thank you! Your store request has been sent", "requ_id", q.optString("requ_id"));
    }

    JSONObject allReviews(Req r) throws Exception {
        String store = r.s("stor_id", "store_id"), user = r.s("user_id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rv : newest(new ArrayList<>(db.get("reviews")), "revi_id")) {
            if (!store.isEmpty() && !store.equals(rv.optString("revi_store_id"))) continue;
            if (!user.isEmpty() ? !user.equals(rv.optString("revi_user_id")) : !"2".equals(rv.optString("revi_status"))) continue;
            out.add(reviewOut(rv, r));
        }
        // no items: a non-ok answer, as the app's lists read it ("no items response")
        return out.isEmpty() ? listFail("No reviews found") : paged(out, r);
    }

    JSONObject reviewDetail(Req r) throws Exception {
        JSONObject rv = byId("reviews", r.s("revi_id"));
        if (rv == null) return fail("Review not found");
        JSONObject o = reviewOut(rv, r);
        o.put("success", 1);
        return arr(o);
    }

    JSONObject reviewView(Req r) throws Exception {
        JSONObject rv = byId("reviews", r.s("revi_id"));
        if (rv == null) return listFail("Review not found");
        JSONObject o = reviewOut(rv, r);
        JSONObject like = findLike("review", rv.optString("revi_id"), r.s("user_id"));
        o.put("like_id", like == null ? "0" : like.optString("like_id"));
        o.put("like_user_id", like == null ? "0" : like.optString("like_user_id"));
        o.put("like_type", like == null ? "" : like.optString("like_type"));
        return paged(new ArrayList<>(List.of(o)), r);
    }

    JSONObject addReview(Req r) throws Exception {
        String miss = r.missing("revi_user_id", "revi_store_id", "revi_star");
        if (miss != null) return fail("Missing " + miss);
        if (byId("stores", r.s("revi_store_id")) == null) return fail("Store not found");
        JSONObject u = byId("users", r.s("revi_user_id"));
        if (u == null) return fail("Please sign in to write a review");
        String star = star(r.s("revi_star"));
        if (star == null) return fail("Please rate the store from 1 to 5");
        JSONObject rv = insert("reviews", obj("revi_store_id", r.s("revi_store_id"), "revi_user_id", u.optString("user_id"),
                "revi_user_name", u.optString("user_name"), "revi_detail", r.s("revi_detail"), "revi_star", star, "revi_status", "2",
                "revi_allow_notification", r.s("revi_allow_notification"), "revi_created_at", now()));
        return done("Your review has been posted", "revi_id", rv.optString("revi_id"));
    }

    JSONObject editReview(Req r) throws Exception {
        JSONObject rv = byId("reviews", r.s("revi_id"));
        if (rv == null) return fail(r.s("revi_id").isEmpty() ? "Missing revi_id" : "Review not found");
        if (!r.s("revi_user_id").isEmpty() && !r.s("revi_user_id").equals(rv.optString("revi_user_id"))) return fail("You can only edit your own review");
        if (!r.s("revi_star").isEmpty()) {
            String star = star(r.s("revi_star"));
            if (star == null) return fail("Please rate the store from 1 to 5");
            rv.put("revi_star", star);
        }
        if (r.has("revi_detail")) rv.put("revi_detail", r.s("revi_detail"));
        rv.put("revi_updated_at", now());
        return done("Your review has been updated", "revi_id", rv.optString("revi_id"));
    }

    JSONObject deleteReview(Req r) throws Exception {
        JSONObject rv = byId("reviews", r.s("revi_id"));
        if (rv == null) return fail(r.s("revi_id").isEmpty() ? "Missing revi_id" : "Review not found");
        String id = rv.optString("revi_id");
        for (JSONObject c : where("comments", "comm_type", "review", "comm_source_id", id)) deleteComment(c);
        db.get("likes").removeAll(where("likes", "like_source", "review", "like_source_id", id));
        db.get("reviews").remove(rv);
        return done("Your review has been deleted", "revi_id", id);
    }

    void deleteComment(JSONObject c) {
        for (JSONObject reply : where("comments", "comm_type", "reply", "comm_source_id", c.optString("comm_id"))) deleteComment(reply);
        db.get("likes").removeAll(where("likes", "like_source", "comment", "like_source_id", c.optString("comm_id")));
        db.get("comments").remove(c);
    }

    /** Publish (2) / unpublish (1) a review: revi_id, revi_status. */
    JSONObject reviewStatus(Req r) throws Exception {
        JSONObject rv = byId("reviews", r.s("revi_id"));
        if (rv == null) return fail(r.s("revi_id").isEmpty() ? "Missing revi_id" : "Review not found");
        String status = r.s("revi_status", "status");
        if (!status.matches("[012]")) return fail("revi_status must be 0, 1 or 2");
        if (!r.s("user_id", "revi_user_id").isEmpty() && !r.s("user_id", "revi_user_id").equals(rv.optString("revi_user_id")))
            return fail("You can only change your own review");
        rv.put("revi_status", status);
        return done(status.equals("2") ? "Your review is active" : "Your review is inactive", "revi_id", rv.optString("revi_id"), "revi_status", status);
    }

    /** A vote on a review (revi_id) or a comment/reply (comm_id or like_source_id with like_source "comment"). */
    JSONObject addLikes(Req r) throws Exception {
        String source = r.s("like_source");
        if (source.isEmpty()) source = !r.s("comm_id").isEmpty() ? "comment" : "review";
        if (!source.equals("review")) source = "comment";
        String sourceId = source.equals("review") ? r.s("revi_id", "like_source_id") : r.s("comm_id", "like_source_id");
        String user = r.s("like_user_id", "user_id"), type = r.s("like_type").isEmpty() ? "like" : r.s("like_type");
        if (user.isEmpty() || byId("users", user) == null) return arr(obj("success", 0, "msg", "Please sign in to vote", "like_source_id", 0));
        if (!type.equals("like") && !type.equals("dislike")) return arr(obj("success", 0, "msg", "like_type must be like or dislike", "like_source_id", 0));
        if (byId(source.equals("review") ? "reviews" : "comments", sourceId) == null)
            return arr(obj("success", 0, "msg", "Nothing to vote on", "like_source_id", 0));
        JSONObject like = findLike(source, sourceId, user);
        String msg;
        if (like != null && like.optString("like_type").equals(type))
            return arr(obj("success", 0, "msg", "You have already " + type + "d this", "like_source_id", 0, "like_id", like.optString("like_id")));
        if (like != null) { like.put("like_type", type); msg = "Your vote has been changed"; }
        else {
            like = insert("likes", obj("like_source", source, "like_source_id", sourceId, "like_user_id", user, "like_type", type, "like_created_at", now()));
            msg = "Thank you for your vote";
        }
        return done(msg, "like_id", like.optString("like_id"), "like_source", source, "like_source_id", toInt(sourceId, 0), "like_type", type,
                "total_likes", String.valueOf(where("likes", "like_source", source, "like_source_id", sourceId, "like_type", "like").size()),
                "total_dislikes", String.valueOf(where("likes", "like_source", source, "like_source_id", sourceId, "like_type", "dislike").size()));
    }

    JSONObject allComments(Req r) throws Exception {
        if (r.s("revi_id").isEmpty()) return listFail("Missing revi_id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : newest(where("comments", "comm_type", "review", "comm_source_id", r.s("revi_id")), "comm_id"))
            out.add(commentOut(c, r, true));
        return paged(out, r);
    }

    JSONObject allReplies(Req r) throws Exception {
        if (r.s("comm_id").isEmpty()) return listFail("Missing comm_id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : newest(where("comments", "comm_type", "reply", "comm_source_id", r.s("comm_id")), "comm_id"))
            out.add(commentOut(c, r, false));
        return paged(out, r);
    }

    /** A comment on a review (comm_type review, comm_source_id = review id) or a reply (comm_type reply, comm_source_id = parent comment id). */
    JSONObject addComment(Req r) throws Exception {
        String type = r.s("comm_type"), source = r.s("comm_source_id");
        if (!r.s("comm_parent_id").isEmpty()) { type = "reply"; source = r.s("comm_parent_id"); }
        if (type.isEmpty()) type = "review";
        String miss = r.missing("comm_user_id", "comm_content");
        if (miss != null || source.isEmpty()) return fail("Missing " + (miss == null ? "comm_source_id" : miss));
        if (byId("users", r.s("comm_user_id")) == null) return fail("Please sign in to comment");
        JSONObject parent = type.equals("reply") ? byId("comments", source) : byId("reviews", source);
        if (parent == null) return fail(type.equals("reply") ? "Comment not found" : "Review not found");
        String parentSource = type.equals("reply") ? parent.optString("comm_source_id") : "";
        JSONObject c = insert("comments", obj("comm_user_id", r.s("comm_user_id"), "comm_source_id", source, "comm_type", type,
                "comm_content", r.s("comm_content"), "comm_referenceto_user_id", r.s("comm_referenceto_user_id").isEmpty() ? "0" : r.s("comm_referenceto_user_id"),
                "comm_parent_source_id", r.s("comm_parent_source_id").isEmpty() ? parentSource : r.s("comm_parent_source_id"),
                "comm_notify_user_list", r.s("comm_notify_user_list"), "comm_extra_notification", r.s("comm_extra_notification"), "comm_created_at", now()));
        return done(type.equals("reply") ? "Your reply has been posted" : "Your comment has been posted", "comm_id", c.optString("comm_id"));
    }

    JSONObject editComment(Req r) throws Exception {
        JSONObject c = byId("comments", r.s("comm_id"));
        if (c == null) return fail(r.s("comm_id").isEmpty() ? "Missing comm_id" : "Comment not found");
        if (!r.s("comm_user_id").isEmpty() && !r.s("comm_user_id").equals(c.optString("comm_user_id"))) return fail("You can only edit your own comment");
        if (r.s("comm_content").isEmpty()) return fail("Missing comm_content");
        c.put("comm_content", r.s("comm_content"));
        c.put("comm_updated_at", now());
        return done("Your comment has been updated", "comm_id", c.optString("comm_id"));
    }

    JSONObject addLogs(Req r) throws Exception {
        JSONObject l = insert("logs", obj("logs_app_id", r.s("app_id"), "logs_device_id", r.s("logs_device_id"), "logs_user_id",
                r.s("logs_user_id").isEmpty() ? "0" : r.s("logs_user_id"), "logs_source", r.s("logs_source"), "logs_tag", r.s("logs_tag"),
                "logs_device_ip", r.s("logs_device_ip"), "logs_created_at", now()));
        return done("Log saved", "logs_id", toInt(l.optString("logs_id"), 0));
    }

    JSONObject blockedDevice(Req r) throws Exception {
        String dev = r.s("devi_id");
        if (dev.isEmpty()) return arr(obj("success", 0, "msg", "Missing devi_id", "devi_id", 0));
        JSONObject b = insert("blocked_devices", obj("bloc_devi_id", dev, "bloc_advertising_id", r.s("devi_advertising_id"),
                "bloc_app_id", r.s("app_id"), "bloc_created_at", now()));
        JSONObject d = byId("devices", dev);
        if (d != null) d.put("devi_blocked", "1");
        return done("Device blocked", "bloc_id", b.optString("bloc_id"), "devi_id", toInt(dev, toInt(b.optString("bloc_id"), 1)));
    }

    // ---------------------------------------------------------------- output records

    JSONObject storeOut(JSONObject s, Req r) throws Exception {
        JSONObject o = copy(s);
        String id = s.optString("stor_id");
        List<JSONObject> revs = where("reviews", "revi_store_id", id, "revi_status", "2");
        double sum = 0;
        for (JSONObject rv : revs) sum += toDouble(rv.optString("revi_star"));
        JSONObject cat = byId("categories", s.optString("stor_cate_id"));
        o.put("stor_rating", revs.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", sum / revs.size()));
        o.put("stor_total_reviews", String.valueOf(revs.size()));
        o.put("stor_total_products", String.valueOf(where("products", "prod_store_id", id, "prod_status", "1").size()));
        o.put("stor_cate_name", cat == null ? "" : cat.optString("cate_name"));
        o.put("stor_image", abs(r, s.optString("stor_image")));
        return o;
    }

    JSONObject productOut(JSONObject p, Req r) throws Exception {
        JSONObject o = copy(p);
        JSONObject s = byId("stores", p.optString("prod_store_id")), c = byId("categories", p.optString("prod_cate_id"));
        o.put("prod_store_name", s == null ? "" : s.optString("stor_name"));
        o.put("prod_cate_name", c == null ? "" : c.optString("cate_name"));
        o.put("prod_image", abs(r, p.optString("prod_image")));
        return o;
    }

    JSONObject reviewOut(JSONObject rv, Req r) throws Exception {
        JSONObject o = copy(rv);
        String id = rv.optString("revi_id"), userId = rv.optString("revi_user_id");
        JSONObject u = byId("users", userId), s = byId("stores", rv.optString("revi_store_id"));
        o.put("revi_user_name", u == null ? rv.optString("revi_user_name") : u.optString("user_name"));
        o.put("user_image", u == null ? "" : abs(r, u.optString("user_image")));
        o.put("revi_user_onesignal_id", u == null ? "" : u.optString("user_onesignal_id"));
        o.put("revi_store_name", s == null ? "" : s.optString("stor_name"));
        o.put("revi_store_image", s == null ? "" : abs(r, s.optString("stor_image")));
        o.put("revi_total_comments", String.valueOf(where("comments", "comm_type", "review", "comm_source_id", id).size()));
        o.put("revi_total_likes", String.valueOf(where("likes", "like_source", "review", "like_source_id", id, "like_type", "like").size()));
        o.put("revi_total_dislikes", String.valueOf(where("likes", "like_source", "review", "like_source_id", id, "like_type", "dislike").size()));
        o.put("revi_total_user", String.valueOf(where("reviews", "revi_user_id", userId).size()));
        return o;
    }

    /** viewer = user_id parameter (for comm_already_like_id); replies go in comm_sub_comment_list (newest 3). */
    JSONObject commentOut(JSONObject c, Req r, boolean withReplies) throws Exception {
        JSONObject o = copy(c);
        String id = c.optString("comm_id");
        JSONObject u = byId("users", c.optString("comm_user_id"));
        JSONObject like = findLike("comment", id, r.s("user_id"));
        o.put("comm_user_name", u == null ? "" : u.optString("user_name"));
        o.put("comm_user_image", u == null ? "" : abs(r, u.optString("user_image")));
        o.put("comm_user_onesignal_id", u == null ? "" : u.optString("user_onesignal_id"));
        o.put("comm_already_like_id", like == null ? "0" : like.optString("like_id"));
        o.put("comm_total_likes", String.valueOf(where("likes", "like_source", "comment", "like_source_id", id, "like_type", "like").size()));
        List<JSONObject> replies = newest(where("comments", "comm_type", "reply", "comm_source_id", id), "comm_id");
        o.put("comm_total_replies", String.valueOf(replies.size()));
        JSONArray subs = new JSONArray();
        if (withReplies) for (JSONObject reply : replies.subList(0, Math.min(3, replies.size()))) subs.put(commentOut(reply, r, false));
        o.put("comm_sub_comment_list", subs);
        return o;
    }

    JSONObject findLike(String source, String sourceId, String user) {
        List<JSONObject> l = user.isEmpty() ? List.of() : where("likes", "like_source", source, "like_source_id", sourceId, "like_user_id", user);
        return l.isEmpty() ? null : l.get(0);
    }

    JSONObject userByEmail(String email) {
        for (JSONObject u : db.get("users")) if (u.optString("user_email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    // ---------------------------------------------------------------- small helpers

    static JSONObject obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return o;
    }

    static JSONObject arr(JSONObject... items) throws Exception { return arr(Arrays.asList(items)); }

    static JSONObject arr(List<JSONObject> items) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : items) a.put(o);
        return obj("SHOPPING_APP", a);
    }

    static JSONObject fail(String msg) throws Exception { return arr(obj("success", 0, "msg", msg)); }

    static JSONObject done(String msg, Object... kv) throws Exception {
        JSONObject o = obj(kv);
        o.put("success", 1);
        o.put("msg", msg);
        return arr(o);
    }

    static JSONObject paged(List<JSONObject> all, Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : page(all, r)) a.put(o);
        return obj("SHOPPING_APP", obj("status", "ok", "success", 1, "total_records", all.size(), "page", Math.max(1, toInt(r.s("page"), 1)), "store", a));
    }

    static JSONObject listFail(String msg) throws Exception {
        return obj("SHOPPING_APP", obj("status", "error", "success", 0, "message", msg, "msg", msg, "total_records", 0, "store", new JSONArray()));
    }

    /** Page `page` (from 1) of `nor` rows; everything when nor is absent. */
    static List<JSONObject> page(List<JSONObject> all, Req r) {
        int nor = toInt(r.s("nor"), 0), page = Math.max(1, toInt(r.s("page"), 1));
        if (nor <= 0) return all;
        int from = (int) Math.min(all.size(), (long) (page - 1) * nor);
        return all.subList(from, Math.min(all.size(), from + nor));
    }

    /** A rating 1..5 as stored: whole numbers without ".0" ("4.0" -> "4"), or null. */
    static String star(String s) {
        double d = toDouble(s);
        if (Double.isNaN(d) || d < 1 || d > 5) return null;
        return d == Math.rint(d) ? String.valueOf((int) d) : String.valueOf(d);
    }

    static String abs(Req r, String path) { return path.startsWith("/") ? r.base + path : path; }

    static JSONObject copy(JSONObject o) {
        try { return new JSONObject(o.toString()); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static int toInt(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
    }

    static double toDouble(String s) {
        try { return Double.parseDouble(s.trim()); } catch (Exception e) { return Double.NaN; }
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()); }
}
