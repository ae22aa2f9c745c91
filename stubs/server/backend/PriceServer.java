// A stand-in for the app's backend, for the tests and the local start: NOT the real server.
// It answers the app's /android/mobile_price/*.php requests and /web/upload/ pictures from the
// invented data in stubs/data/*.tsv, and keeps posted reviews and listings in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in backend, one per JVM. Robolectric loads this class once per sandbox, so the running
 * server and all shared state live in System.getProperties() under "backend.*" keys, holding JDK
 * types only (HttpServer, List, Map, String, byte[]). While the system property backend.refuse is
 * set, a request whose URI contains its value gets a 503, as from a server that can't be reached.
 */
public final class PriceServer {
    static final String SERVER = "backend.server", LOG = "backend.log", LOCK = "backend.lock";
    static final String BRANDS = "backend.brands", CITIES = "backend.cities", MOBILES = "backend.mobiles";
    static final String REVIEWS = "backend.reviews", LISTINGS = "backend.listings", PICTURES = "backend.pictures";
    static final String CAPTCHAS = "backend.captchas", LAST_CAPTCHA = "backend.lastCaptcha";
    static final String COOKIE = "SESSID", JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8";
    static final int PAGE = 10;
    /** Upper bounds of price_tab's bands 0..7; band 8 is everything above 50,000. */
    static final double[] PRICE_TOPS = {5000, 10000, 15000, 20000, 25000, 30000, 40000, 50000};
    static final String[] TAB_COLUMNS = {"network", "os", "camera", "ram", "processor", "screen_size"};
    static final SecureRandom RANDOM = new SecureRandom();

    private PriceServer() {
    }

    /** Starts the server on 127.0.0.1:backend.port (default 80), once per JVM. */
    public static synchronized void ensureStarted() throws IOException {
        Properties props = System.getProperties();
        synchronized (props.computeIfAbsent(LOCK, k -> new Object())) {
            if (props.get(SERVER) != null) {
                return;
            }
            File dir = new File(System.getProperty("backend.data", "stubs/data"));
            List<Map<String, String>> brands = readTsv(new File(dir, "brands.tsv"));
            List<Map<String, String>> cities = readTsv(new File(dir, "cities.tsv"));
            List<Map<String, String>> mobiles = readTsv(new File(dir, "mobiles.tsv"));
            List<Map<String, String>> reviews = readTsv(new File(dir, "reviews.tsv"));
            List<Map<String, String>> listings = readTsv(new File(dir, "for_sale.tsv"));
            HttpServer server = HttpServer.create(
                    new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.port", 80)), 0);
            server.createContext("/", PriceServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            props.putIfAbsent(LOG, new CopyOnWriteArrayList<String>());
            props.put(BRANDS, Collections.unmodifiableList(brands));
            props.put(CITIES, Collections.unmodifiableList(cities));
            props.put(MOBILES, Collections.unmodifiableList(mobiles));
            props.put(REVIEWS, new CopyOnWriteArrayList<Map<String, String>>(reviews));
            props.put(LISTINGS, new CopyOnWriteArrayList<Map<String, String>>(listings));
            props.put(PICTURES, new ConcurrentHashMap<String, byte[]>());
            props.put(CAPTCHAS, new ConcurrentHashMap<String, String>());
            server.start();
            props.put(SERVER, server);
        }
    }

    /** Request lines seen, e.g. "GET /android/mobile_price/search.php?act=brand&...", shared across sandboxes. */
    public static List<String> requests() {
        List<String> log = state(LOG);
        return log == null ? Collections.<String>emptyList() : log;
    }

    /** The code drawn on the last captcha issued, or null before the first one. */
    public static String lastCaptcha() {
        return state(LAST_CAPTCHA);
    }

    // ------------------------------------------------------------------ state

    @SuppressWarnings("unchecked")
    static <T> T state(String key) {
        return (T) System.getProperties().get(key);
    }

    static List<Map<String, String>> table(String key) {
        return state(key);
    }

    static Map<String, String> find(String key, String column, String value) {
        for (Map<String, String> row : table(key)) {
            if (value != null && value.trim().equals(row.get(column))) {
                return row;
            }
        }
        return null;
    }

    static String brandName(String brandId) {
        Map<String, String> b = find(BRANDS, "brand_id", brandId);
        return b == null ? "" : b.get("brand");
    }

    /** A parameter's trimmed value, "" when absent. */
    static String p(Map<String, String> q, String key) {
        return q.containsKey(key) ? q.get(key).trim() : "";
    }

    /** An ordered JSON row from key, value, key, value... */
    static Map<String, Object> row(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    // ------------------------------------------------------------------ dispatch

    static void serve(HttpExchange ex) throws IOException {
        try {
            requests().add(ex.getRequestMethod() + " " + ex.getRequestURI());
            String refuse = System.getProperty("backend.refuse");
            if (refuse != null && ex.getRequestURI().toString().contains(refuse)) {
                send(ex, 503, TEXT, "refused".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            String act = p(q, "act");
            String script = path.startsWith("/android/mobile_price/") ? path.substring(22) : "";
            String json = null;
            if (script.equals("search.php")) {
                json = search(act, q);
            } else if (script.equals("for_sale.php")) {
                json = forSale(act, q);
            } else if (script.equals("for_sale_search.php")) {
                json = forSaleSearch(act, q);
            } else if (script.equals("get_detail.php")) {
                json = getDetail(act, q);
            } else if (script.equals("mobile_detail.php") && act.equals("mobile_detail")) {
                json = mobileDetail(q.get("id"));
            } else if (script.equals("mobile_reviews.php")) {
                json = reviews(act, q);
            } else if ((script.equals("post_reviews.php") || script.equals("post_mobile.php"))
                    && act.equals("get_captcha")) {
                captcha(ex);
                return;
            } else if (script.equals("post_reviews.php") && act.equals("post_reviews")) {
                send(ex, 200, TEXT, postReview(ex, q).getBytes(StandardCharsets.UTF_8));
                return;
            } else if (script.equals("post_mobile.php") && act.equals("post_mobiles")) {
                send(ex, 200, TEXT, postMobile(ex, q).getBytes(StandardCharsets.UTF_8));
                return;
            } else if (path.startsWith("/web/upload/") && picture(ex, path.substring(12))) {
                return;
            }
            if (json != null) {
                send(ex, 200, JSON, json.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, TEXT, "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, TEXT, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    // ------------------------------------------------------------------ phone lists

    /** search.php: phones of status "type" that match act/brand, by mob_id; null for an unknown act. */
    static String search(String act, Map<String, String> q) {
        String type = p(q, "type");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, String> m : table(MOBILES)) {
            Boolean ok = phoneMatches(m, act, q);
            if (ok == null) {
                return null;
            } else if (ok && (type.isEmpty() || type.equals(m.get("mob_status")))) {
                rows.add(row("mob_id", m.get("mob_id"), "model", m.get("model"), "price", m.get("price"),
                        "brand", brandName(m.get("brand_id"))));
            }
        }
        return page("mobiles", rows, q);
    }

    /**
     * Whether phone m passes a tab's filter (null for an unknown act). For the tabs the "brand"
     * parameter is a brand name or the tapped row's position; advance_search reads spinner
     * positions where 0 means any and position p stands for the tab's row p - 1.
     */
    static Boolean phoneMatches(Map<String, String> m, String act, Map<String, String> q) {
        String b = p(q, "brand");
        if (act.equals("brand")) {
            return brandIds(b).contains(m.get("brand_id"));
        } else if (act.equals("price")) {
            return num(b) == 9 || inPriceBand(m, num(b));
        } else if (act.equals("os") && num(b) == 4) {
            return true;
        } else if (Arrays.asList(TAB_COLUMNS).contains(act)) {
            return num(b) >= 0 && num(b) == num(m.get(act));
        } else if (!act.equals("advance_search")) {
            return null;
        }
        if (!b.isEmpty() && !b.equalsIgnoreCase("All Brands") && !brandIds(b).contains(m.get("brand_id"))) {
            return false;
        }
        int price = spinner(q, "price");
        if (price < 0 || (price >= 1 && !inPriceBand(m, price - 1))) {
            return false;
        }
        for (String col : TAB_COLUMNS) {
            int pos = spinner(q, col);
            if (pos < 0 || (pos > 0 && pos - 1 != num(m.get(col)))) {
                return false;
            }
        }
        return true;
    }

    static int spinner(Map<String, String> q, String key) {
        return p(q, key).isEmpty() ? 0 : num(p(q, key));
    }

    static boolean inPriceBand(Map<String, String> m, int band) {
        try {
            double price = Double.parseDouble(m.get("price").trim());
            return band >= 0 && band <= 8 && (band == 0 || price > PRICE_TOPS[band - 1])
                    && (band == 8 || price <= PRICE_TOPS[band]);
        } catch (RuntimeException e) {
            return false;
        }
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * Brand ids for a brand name, compared case-insensitively on letters, digits and spaces only.
     * An exact match wins; else "Apple iphone" finds Apple and "Mobilink" finds "Mobilink JazzX".
     */
    static Set<String> brandIds(String query) {
        String nq = normalize(query);
        Set<String> exact = new HashSet<String>();
        Set<String> prefix = new HashSet<String>();
        for (Map<String, String> b : table(BRANDS)) {
            String nb = normalize(b.get("brand"));
            if (nq.isEmpty() || nb.isEmpty()) {
                continue;
            } else if (nb.equals(nq)) {
                exact.add(b.get("brand_id"));
            } else if (nq.startsWith(nb + " ") || nb.startsWith(nq + " ")) {
                prefix.add(b.get("brand_id"));
            }
        }
        return exact.isEmpty() ? prefix : exact;
    }

    static String normalize(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9 ]", "").replaceAll(" +", " ").trim();
    }

    // ------------------------------------------------------------------ for-sale listings

    static String forSale(String act, Map<String, String> q) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        String id = p(q, "mob_id");
        for (Map<String, String> l : newestFirst()) {
            Map<String, String> m = find(MOBILES, "mob_id", l.get("mob_id"));
            if (m == null) {
                continue;
            } else if (act.equals("mob_id")) {
                if (id.equals(l.get("mob_id"))) {
                    rows.add(listingRow(l, m));
                }
            } else if (act.equals("used_mob_id")) {
                if (id.equals(l.get("used_mob_id"))) {
                    Map<String, Object> r = listingRow(l, m);
                    r.putAll(row("mob_no", l.get("mob_no"), "description", l.get("description"), "mob_id", l.get("mob_id")));
                    rows.add(r);
                }
            } else {
                Boolean ok = phoneMatches(m, act, q);
                if (ok == null) {
                    return null;
                } else if (ok) {
                    rows.add(listingRow(l, m));
                }
            }
        }
        return page("mobiles", rows, q);
    }

    /** for_sale_search.php: act=false every listing; act=true by brand_id and city_id ("0"/"all" = any). */
    static String forSaleSearch(String act, Map<String, String> q) {
        if (!act.equals("true") && !act.equals("false")) {
            return null;
        }
        String brand = act.equals("true") ? p(q, "brand") : "";
        String city = act.equals("true") ? p(q, "city") : "";
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, String> l : newestFirst()) {
            Map<String, String> m = find(MOBILES, "mob_id", l.get("mob_id"));
            if (m != null && (any(brand) || brand.equals(m.get("brand_id"))) && (any(city) || city.equals(l.get("city_id")))) {
                rows.add(listingRow(l, m));
            }
        }
        return page("mobiles", rows, q);
    }

    static boolean any(String v) {
        return v.isEmpty() || v.equals("0") || v.equalsIgnoreCase("all");
    }

    static List<Map<String, String>> newestFirst() {
        List<Map<String, String>> all = new ArrayList<Map<String, String>>(table(LISTINGS));
        Collections.sort(all, (a, b) -> Integer.compare(num(b.get("used_mob_id")), num(a.get("used_mob_id"))));
        return all;
    }

    static Map<String, Object> listingRow(Map<String, String> l, Map<String, String> m) {
        Map<String, String> city = find(CITIES, "city_id", l.get("city_id"));
        return row("used_mob_id", l.get("used_mob_id"), "model", m.get("model"), "price", l.get("price"),
                "brand", brandName(m.get("brand_id")), "city_name", city == null ? "" : city.get("city_name"),
                "mob_img", l.get("mob_img"), "datetime", l.get("datetime"));
    }

    // ------------------------------------------------------------------ details and reviews

    static String getDetail(String act, Map<String, String> q) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        if (act.equals("get_brands") || act.equals("get_city")) {
            for (Map<String, String> r : table(act.equals("get_city") ? CITIES : BRANDS)) {
                rows.add(new LinkedHashMap<String, Object>(r));
            }
            return list(act.equals("get_city") ? "city" : "brands", rows);
        } else if (act.equals("get_model") || act.equals("get_mobiles")) {
            for (Map<String, String> m : table(MOBILES)) {
                if (act.equals("get_mobiles") || p(q, "id").equals(m.get("brand_id"))) {
                    rows.add(row("mob_id", m.get("mob_id"), "model", m.get("model")));
                }
            }
            return list(act.equals("get_model") ? "brands" : "mobiles", rows);
        }
        return null;
    }

    /** mobile_detail.php: brand, model, mob_status, price and every mobiles.tsv column after screen_size. */
    static String mobileDetail(String id) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        Map<String, String> m = find(MOBILES, "mob_id", id);
        if (m != null) {
            Map<String, Object> r = row("brand", brandName(m.get("brand_id")), "model", m.get("model"),
                    "mob_status", m.get("mob_status"), "price", m.get("price"));
            boolean spec = false;
            for (Map.Entry<String, String> e : m.entrySet()) {
                if (spec) {
                    r.put(e.getKey(), e.getValue());
                }
                spec |= e.getKey().equals("screen_size");
            }
            rows.add(r);
        }
        return list("mobile", rows);
    }

    static String reviews(String act, Map<String, String> q) {
        String id = p(q, "mob_id");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        if (act.equals("mob_detail")) {
            Map<String, String> m = find(MOBILES, "mob_id", id);
            if (m != null) {
                rows.add(row("brand", brandName(m.get("brand_id")), "model", m.get("model"), "brand_id", m.get("brand_id")));
            }
            return list("mob_detail", rows);
        } else if (!act.equals("reviews")) {
            return null;
        }
        List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : table(REVIEWS)) {
            if (id.equals(r.get("mob_id"))) {
                mine.add(r);
            }
        }
        Collections.sort(mine, (a, b) -> {
            int c = b.get("date").compareTo(a.get("date"));
            return c != 0 ? c : Integer.compare(num(b.get("review_id")), num(a.get("review_id")));
        });
        for (Map<String, String> r : mine) {
            rows.add(row("person_name", r.get("person_name"), "person_review", r.get("person_review"), "date", r.get("date")));
        }
        return page("reviews", rows, q);
    }

    // ------------------------------------------------------------------ captcha and posts

    /** A new 5-digit code as a PNG, remembered for the SESSID cookie session (set when missing). */
    static void captcha(HttpExchange ex) throws IOException {
        String session = session(ex);
        if (session == null) {
            session = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
        }
        String code = String.format("%05d", RANDOM.nextInt(100000));
        PriceServer.<Map<String, String>>state(CAPTCHAS).put(session, code);
        System.getProperties().put(LAST_CAPTCHA, code);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        send(ex, 200, "image/png", Images.captchaPng(code));
    }

    /** The SESSID cookie's value, or null when the request has none. */
    static String session(HttpExchange ex) {
        String found = null;
        for (String h : ex.getRequestHeaders().containsKey("Cookie") ? ex.getRequestHeaders().get("Cookie")
                : Collections.<String>emptyList()) {
            for (String c : h.split(";")) {
                String[] kv = c.split("=", 2);
                if (kv.length == 2 && kv[0].trim().equals(COOKIE) && !kv[1].trim().isEmpty()) {
                    found = kv[1].trim();
                }
            }
        }
        return found;
    }

    static boolean codeOk(HttpExchange ex, String code) {
        String session = session(ex);
        String expected = session == null ? null : PriceServer.<Map<String, String>>state(CAPTCHAS).get(session);
        return expected != null && code != null && expected.equals(code.trim());
    }

    /** post_reviews: "3" no name, "4" no review, "2" wrong code, "0" unknown phone, "1" saved. */
    static String postReview(HttpExchange ex, Map<String, String> q) throws IOException {
        Map<String, String> f = new LinkedHashMap<String, String>(q);
        f.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        Map<String, String> m = find(MOBILES, "mob_id", f.get("mob_id"));
        if (p(f, "name").isEmpty()) {
            return "3";
        } else if (p(f, "reviews").isEmpty()) {
            return "4";
        } else if (!codeOk(ex, f.get("code"))) {
            return "2";
        } else if (m == null) {
            return "0";
        }
        List<Map<String, String>> all = table(REVIEWS);
        synchronized (all) {
            all.add(strings(row("review_id", String.valueOf(nextId(all, "review_id")), "mob_id", m.get("mob_id"),
                    "person_name", p(f, "name"), "person_review", p(f, "reviews"),
                    "date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()))));
        }
        return "1";
    }

    /** post_mobiles: "2" wrong code, "0" unknown phone or city, "1" listing and pictures saved. */
    static String postMobile(HttpExchange ex, Map<String, String> q) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> f = new LinkedHashMap<String, String>(q);
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        Map<String, String> fileNames = new LinkedHashMap<String, String>();
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            Multipart.parse(body, type, f, files, fileNames);
        } else {
            f.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        if (!codeOk(ex, f.get("scode"))) {
            return "2";
        }
        Map<String, String> m = find(MOBILES, "mob_id", f.get("mob_id"));
        Map<String, String> c = find(CITIES, "city_id", f.get("city_id"));
        if (m == null || c == null) {
            return "0";
        }
        List<Map<String, String>> all = table(LISTINGS);
        synchronized (all) {
            int id = nextId(all, "used_mob_id");
            List<String> names = new ArrayList<String>();
            for (int i = 1; i <= 3; i++) {
                byte[] bytes = files.get("profile_picture" + i);
                if (bytes != null && bytes.length > 0) {
                    String name = "upload" + id + (names.isEmpty() ? "" : "_" + (names.size() + 1)) + "."
                            + Images.extension(bytes, fileNames.get("profile_picture" + i));
                    PriceServer.<Map<String, byte[]>>state(PICTURES).put(name, bytes);
                    names.add(name);
                }
            }
            all.add(strings(row("used_mob_id", String.valueOf(id), "mob_id", m.get("mob_id"), "city_id", c.get("city_id"),
                    "price", p(f, "price"), "mob_no", p(f, "mob_no"), "description", p(f, "description"),
                    "mob_img", names.isEmpty() ? "" : names.get(0),
                    "datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))));
        }
        return "1";
    }

    static Map<String, String> strings(Map<String, Object> row) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            out.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return out;
    }

    static int nextId(List<Map<String, String>> rows, String column) {
        int max = 0;
        for (Map<String, String> r : rows) {
            max = Math.max(max, num(r.get(column)));
        }
        return max + 1;
    }

    // ------------------------------------------------------------------ pictures

    /** icons/Brand-Model.jpg, Brand-Model.jpg, for_sale/NAME under /web/upload/; false when unknown. */
    static boolean picture(HttpExchange ex, String rest) throws IOException {
        if (rest.startsWith("for_sale/")) {
            String name = rest.substring(9);
            byte[] posted = name.isEmpty() ? null : PriceServer.<Map<String, byte[]>>state(PICTURES).get(name);
            if (posted != null) {
                send(ex, 200, Images.contentType(name), posted);
                return true;
            } else if (!name.isEmpty() && find(LISTINGS, "mob_img", name) != null && name.endsWith(".jpg")) {
                send(ex, 200, "image/jpeg", Images.placeholderJpeg(name, 80, 60));
                return true;
            }
            return false;
        }
        String name = rest.startsWith("icons/") ? rest.substring(6) : rest;
        for (Map<String, String> m : table(MOBILES)) {
            if (name.equals(brandName(m.get("brand_id")).replace(" ", "-") + "-" + m.get("model").replace(" ", "-") + ".jpg")) {
                send(ex, 200, "image/jpeg", Images.placeholderJpeg(name, 60, 80));
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ JSON and helpers

    /** {"key":[rows start..start+9, each with total_record = the count of all rows]}. */
    static String page(String key, List<Map<String, Object>> rows, Map<String, String> q) {
        int start = Math.max(0, num(p(q, "start")));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int i = start; i < rows.size() && i < start + PAGE; i++) {
            rows.get(i).put("total_record", rows.size());
            out.add(rows.get(i));
        }
        return list(key, out);
    }

    static String list(String key, List<Map<String, Object>> rows) {
        StringBuilder sb = new StringBuilder("{").append(quote(key)).append(":[");
        for (int i = 0; i < rows.size(); i++) {
            String sep = i == 0 ? "{" : ",{";
            for (Map.Entry<String, Object> e : rows.get(i).entrySet()) {
                Object v = e.getValue();
                sb.append(sep).append(quote(e.getKey())).append(':')
                        .append(v instanceof Number ? v.toString() : quote(v == null ? "" : v.toString()));
                sep = ",";
            }
            sb.append('}');
        }
        return sb.append("]}").toString();
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** Decodes a=b&c=d (query or form body); for a repeated key the last value counts. */
    static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!pair.isEmpty()) {
                out.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        return out;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** Reads a tab-separated file: '#' lines are comments, the first other line is the header. */
    static List<Map<String, String>> readTsv(File file) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String[] header = null;
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] cells = line.split("\t", -1);
                if (header == null) {
                    header = cells;
                    continue;
                }
                Map<String, String> row = new LinkedHashMap<String, String>();
                for (int i = 0; i < header.length; i++) {
                    row.put(header[i].trim(), i < cells.length ? cells[i] : "");
                }
                rows.add(Collections.unmodifiableMap(row));
            }
        }
        return rows;
    }
}
