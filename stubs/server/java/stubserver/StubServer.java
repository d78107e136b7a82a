/*
 * Stands in for the rewards programme's web server, which cannot be had here: its scripts
 * (https://api.example/newapp/*.php), its notification host (put_user_fcm_token.php,
 * put_api_actionstatus.php, also over HTTPS), its media hosts (images by file name from media/)
 * and the client's web address. It works on the data in seed.json: checks logins, activates
 * users, keeps favourites, redemptions and the PUT bodies, filters and pages products. Plain HTTP
 * on port 80 and HTTPS on 443 of the address the hosts file beside this folder maps the app's
 * host names to (127.0.0.1).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Holds one seed and its changes behind synchronized methods; both listeners share a single
 * instance and call handle, so requests from HTTP and HTTPS are served one at a time and the test
 * thread reads the same state through the public accessors.
 */
public final class StubServer {

    /** One request as it arrived. */
    public static final class Received {
        /**
         * Host has any trailing port removed; path is the raw URI path without the query.
         */
        public final String method, host, path, body;
        /** The query and form fields, decoded. */
        public final Map<String, String> params;
        /** Whether it came over HTTPS. */
        public final boolean secure;

        /**
         * The map is stored as handed in, without a copy.
         */
        Received(String method, String host, String path, String body, Map<String, String> params, boolean secure) {
            this.secure = secure;
            this.method = method;
            this.host = host;
            this.path = path;
            this.body = body;
            this.params = params;
        }
    }

    /**
     * Set only after both listeners have started; if start fails it stays null and the next call
     * tries again.
     */
    private static StubServer running;

    /**
     * Folder that holds seed.json and the media folder the files are served from.
     */
    private final Path dir;
    /**
     * The parsed seed is read and also changed in place: saveUser edits user objects found in it,
     * and only reset undoes that by parsing the file again.
     */
    private JsonObject seed;
    /**
     * Every request in arrival order, including those answered with 404 or 500.
     */
    private final List<Received> requests = new ArrayList<>();
    /**
     * User id to product ids; a LinkedHashSet keeps the order products were added, which is the
     * order get_favourites.php lists them.
     */
    private final Map<String, Set<String>> favourites = new HashMap<>();
    /**
     * Form fields of each accepted redeemed.php request; row() counts these to work out the limits
     * left.
     */
    private final List<JsonObject> redemptions = new ArrayList<>();
    /**
     * Script name to the JSON bodies sent to it, oldest first.
     */
    private final Map<String, List<JsonObject>> puts = new HashMap<>();
    /**
     * Script names whose next request fails; handle removes a name as it uses it, so each failNext
     * costs one request.
     */
    private final Set<String> failing = new HashSet<>();

    /**
     * reset loads the seed here, so the object is complete before any listener can reach it.
     */
    private StubServer(Path dir) {
        this.dir = dir;
        reset();
    }

    /** Starts both servers on the seed the first time; afterwards returns the running one. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                // The folder comes from the stub.dir system property, falling back to stubs/server
                // relative to the working directory.
                StubServer s = new StubServer(Paths.get(System.getProperty("stub.dir", "stubs/server")));
                // Both listeners bind to whatever address this host name resolves to, so the name
                // must resolve before the first start.
                InetAddress address = InetAddress.getByName("api.example");
                HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(tls()));
                // One plain listener on 80 and the HTTPS one on 443; both share the same handler
                // and therefore the same state.
                for (HttpServer h : new HttpServer[] {HttpServer.create(new InetSocketAddress(address, 80), 0), https}) {
                    h.createContext("/", s::handle);
                    h.start();
                }
                running = s;
            } catch (Exception e) {
                throw new IllegalStateException("the stub server did not start", e);
            }
        }
        return running;
    }

    /**
     * The keystore path comes from the stub.serverKeystore system property and the same password
     * opens the store and its key.
     */
    private static SSLContext tls() throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.serverKeystore"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        // Only key managers are given; trust managers and randomness fall back to the JSSE
        // defaults.
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Reloads the seed and forgets every request, favourite change, redemption and PUT. */
    public synchronized void reset() {
        try {
            // Parsing the file again, rather than copying, gives a seed free of any change
            // saveUser made.
            seed = JsonParser.parseString(Files.readString(dir.resolve("seed.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        requests.clear();
        redemptions.clear();
        puts.clear();
        failing.clear();
        favourites.clear();
        // The seed's favourites object maps a user id to an array of product ids; duplicates in
        // that array collapse in the set.
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("favourites").entrySet()) {
            for (JsonElement pid : e.getValue().getAsJsonArray()) {
                favourites.computeIfAbsent(e.getKey(), k -> new LinkedHashSet<>()).add(pid.getAsString());
            }
        }
    }

    public synchronized List<Received> requests() {
        // A copy of the list, so later requests do not change what the caller holds; the Received
        // objects themselves are shared.
        return new ArrayList<>(requests);
    }

    /** The last request to that script or file name, or null. */
    public synchronized Received last(String name) {
        // Searched from the newest back, so repeated calls to one script give the latest; the
        // leading slash stops a name matching the tail of a longer one.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.endsWith("/" + name)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** The next request to that script fails with HTTP 500, as on a fault of the server. */
    public synchronized void failNext(String script) {
        // The name must be the last path segment, such as search_cat.php.
        failing.add(script);
    }

    /** The product ids that user has as favourites. */
    public synchronized Set<String> favourites(String uid) {
        // Returns a copy; a user with no entry gives an empty set.
        return new LinkedHashSet<>(favourites.getOrDefault(uid, Set.of()));
    }

    /** That user's record as stored now (details saved at activation, "registered"), or null. */
    public synchronized JsonObject user(String id) {
        JsonObject u = find("users", "id", id);
        // A deep copy, so a test cannot change the stored record through it.
        return u == null ? null : u.deepCopy();
    }

    /** The redemptions recorded: the form fields of each redeemed.php request that counted. */
    public synchronized List<JsonObject> redemptions() {
        return new ArrayList<>(redemptions);
    }

    /** The JSON bodies PUT to that script (put_user_actions.php, put_user_fcm_token.php, put_api_actionstatus.php). */
    public synchronized List<JsonObject> puts(String script) {
        return new ArrayList<>(puts.getOrDefault(script, List.of()));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        // Host lookups compare no header; the host is only recorded.
        String host = ex.getRequestHeaders().getFirst("Host");
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = fields(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // Form fields from the body are added after the query fields, so a key present in both
        // takes the body's value.
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            p.putAll(fields(body));
        }
        // The request is recorded before any reply is chosen, so failed and unknown requests still
        // show up in requests() and last().
        requests.add(new Received(ex.getRequestMethod(), host == null ? "" : host.replaceFirst(":\\d+$", ""), path, body, p,
                ex instanceof HttpsExchange));
        // Only the last path segment picks the reply, so any folder before it is ignored.
        String name = path.substring(path.lastIndexOf('/') + 1);
        // The banner is checked before failing, so failNext on this script never takes effect and
        // the name stays in the set until reset.
        if (name.equals("get_client_banner.php")) {
            JsonObject c = find("clients", "id", p.get("cid"));
            file(ex, c == null ? "" : s(c, "banner"));
        } else if (failing.remove(name)) {
            send(ex, 500, "text/plain", "server fault".getBytes(StandardCharsets.UTF_8));
        } else if (!name.endsWith(".php")) {
            // Any other name not ending in .php is served as a media file, for example logo.png
            // from media/logo.png.
            file(ex, name);
        } else {
            JsonElement out = reply(name, p, body);
            // A page or script with nothing to show is an HTTP error: the app's failed hooks toast it.
            send(ex, out == null ? 404 : 200, "application/json; charset=utf-8",
                    (out == null ? status("404", "No data found") : out).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Returns the JSON body for a script, or null for an unknown script or an empty search. A
     * status object with a code such as 503 still goes out with HTTP 200; only null becomes HTTP
     * 404.
     */
    private JsonElement reply(String script, Map<String, String> p, String body) {
        switch (script) {
            case "login.php":
                return login(p);
            case "get_user.php":
                return getUser(p);
            case "country_list.php": {
                JsonObject o = new JsonObject();
                o.add("country_list", seed.get("countries"));
                o.add("state_list", seed.get("states"));
                return o;
            }
            case "save_udata.php":
                return saveUser(p);
            case "forgot_pwd.php":
                // Only activated users can recover a password; user name and e-mail both match
                // ignoring case.
                for (JsonObject u : all("users")) {
                    if (s(u, "registered").equals("1") && s(u, "username").equalsIgnoreCase(s(p, "uusername"))
                            && s(u, "email").equalsIgnoreCase(s(p, "uemail"))) {
                        return status("200", "Your login details were sent to " + s(u, "email"));
                    }
                }
                return status("503", "No activated user with that user name and e-mail");
            case "get_program_popular_offers.php": {
                JsonArray offers = new JsonArray();
                for (JsonObject o : all("popular_offers")) {
                    if (s(o, "client_id").equals(s(p, "cid"))) {
                        offers.add(o);
                    }
                }
                // A client with no offers gets a 503 status object, sent with HTTP 200.
                if (offers.size() == 0) {
                    return status("503", "not found");
                }
                JsonObject o = status("200", "success");
                o.add("image_base_link", seed.get("offer_image_base"));
                o.add("popular_offers", offers);
                return o;
            }
            case "get_cat.php": {
                JsonArray cats = new JsonArray();
                // No category filter is passed, so every category of the client in that country is
                // listed, or every one when country is empty.
                categories(s(p, "cid"), s(p, "country"), "").forEach(cats::add);
                JsonObject o = new JsonObject();
                o.add("cat", cats);
                return o;
            }
            case "search_cat.php":
                return search(p);
            case "get_product.php": {
                JsonObject pr = find("products", "id", p.get("id"));
                JsonArray rows = new JsonArray();
                // The product is shown only if its category belongs to client_id; the country is
                // not checked here. Otherwise the product array is empty.
                if (pr != null && !categories(s(p, "client_id"), "", s(pr, "cat_id")).isEmpty()) {
                    JsonObject row = row(pr, s(p, "uid"));
                    // Here is_favourite is the string "true" or "false", while search sends the
                    // number 1 or 0.
                    row.addProperty("is_favourite", String.valueOf(favourites(s(p, "uid")).contains(s(pr, "id"))));
                    rows.add(row);
                }
                JsonObject o = new JsonObject();
                o.add("product", rows);
                return o;
            }
            case "set_favourites.php": {
                if (find("users", "id", p.get("uid")) == null || find("products", "id", p.get("pid")) == null) {
                    return status("503", "User or product not found");
                }
                Set<String> set = favourites.computeIfAbsent(p.get("uid"), k -> new LinkedHashSet<>());
                // Only the exact text "true" adds; any other flag removes, and removing an id that
                // is not there changes nothing.
                if (s(p, "flag").equals("true")) {
                    set.add(p.get("pid"));
                } else {
                    set.remove(p.get("pid"));
                }
                return status("200", "Favourites updated");
            }
            case "get_favourites.php": {
                JsonArray rows = new JsonArray();
                for (String pid : favourites(s(p, "uid"))) {
                    // Rows follow the order the favourites were added.
                    JsonObject row = row(find("products", "id", pid), s(p, "uid"));
                    row.addProperty("is_favourite", "true");
                    rows.add(row);
                }
                if (rows.size() == 0) {
                    return status("503", "No favourites found");
                }
                JsonObject o = status("200", "success");
                o.add("favourites", rows);
                return o;
            }
            case "get_appnotifications_list.php": {
                JsonArray list = new JsonArray();
                for (JsonObject n : all("notifications")) {
                    if (s(n, "client_id").equals(s(p, "cid"))) {
                        list.add(n);
                    }
                }
                // A bare array, empty when the client has none, so this script never answers 404.
                return list;
            }
            case "get_voucher.php":
                return voucher(p);
            case "redeemed.php": {
                JsonObject pr = find("products", "id", p.get("pid"));
                if (pr == null || find("users", "id", p.get("user_id")) == null) {
                    return status("503", "User or product not found");
                }
                JsonObject row = row(pr, p.get("user_id"));
                // A limit left of -1 means unlimited and never blocks; only a count of exactly 0
                // refuses.
                if (s(row, "used_count").equals("0") || s(row, "user_used_count").equals("0")) {
                    return status("503", "Redemption limit reached");
                }
                JsonObject r = new JsonObject();
                // Every form field is kept, including pid and user_id, which row() reads back when
                // counting.
                p.forEach(r::addProperty);
                redemptions.add(r);
                return status("200", "Redeemed");
            }
            case "put_user_actions.php":
            case "put_user_fcm_token.php":
            case "put_api_actionstatus.php": {
                // The body must be a JSON object; it is stored as parsed, and the reply carries
                // both a status and a message.
                puts.computeIfAbsent(script, k -> new ArrayList<>()).add(JsonParser.parseString(body).getAsJsonObject());
                JsonObject o = status("200", "success");
                o.addProperty("message", "success");
                return o;
            }
            default:
                return null;
        }
    }

    private JsonObject login(Map<String, String> p) {
        String web = s(p, "sub").replaceFirst("^https?://", "").replaceFirst("/$", "").toLowerCase();
        JsonObject c = find("clients", "web_address", web);
        if (c == null) {
            return status("503", "Domain not found");
        }
        JsonObject u = null;
        // The loop does not stop at a match, so if a client has two users with the same name the
        // later one in the seed wins.
        for (JsonObject x : all("users")) {
            if (s(x, "client_id").equals(s(c, "id")) && s(x, "username").equalsIgnoreCase(s(p, "uname"))) {
                u = x;
            }
        }
        if (u == null) {
            return status("503", "User not found");
        }
        // Activation chooses the password, so only a login of an activated user checks it.
        if (s(u, "registered").equals("1") && !s(p, "page").equals("activate") && !s(u, "password").equals(s(p, "pwd"))) {
            return status("503", "Password is incorrect");
        }
        JsonObject o = new JsonObject();
        // registered is passed on as stored ("1" once activated), which tells the app whether to
        // ask for activation.
        o.addProperty("registered", s(u, "registered"));
        o.addProperty("user_id", s(u, "id"));
        o.addProperty("client_id", s(c, "id"));
        o.addProperty("client_name", s(c, "name"));
        return o;
    }

    private JsonArray getUser(Map<String, String> p) {
        JsonArray a = new JsonArray();
        // The uname field is compared with the user's id, not the user name.
        JsonObject u = find("users", "id", p.get("uname"));
        // A user of another client gives an empty array, the same as an unknown id.
        if (u != null && s(u, "client_id").equals(s(p, "client_id"))) {
            JsonObject c = find("clients", "id", s(u, "client_id"));
            JsonObject o = u.deepCopy();
            // The copy drops the password and adds the client's name and card_ext, leaving the
            // stored user unchanged.
            o.remove("password");
            o.addProperty("client_name", s(c, "name"));
            o.addProperty("card_ext", s(c, "card_ext"));
            a.add(o);
        }
        return a;
    }

    private JsonObject saveUser(Map<String, String> p) {
        JsonObject u = find("users", "id", p.get("uid"));
        if (u == null) {
            return msg("User not found");
        }
        // The country field reads "Country" or "State, Country"; the user keeps the country's code.
        String[] place = s(p, "country").split(",\\s*");
        // For "Ontario, Canada" the parts are Ontario and Canada; the last part is looked up by
        // country name, and if no country has that name the text itself is stored.
        JsonObject country = find("countries", "name", place[place.length - 1]);
        u.addProperty("first_name", s(p, "fname"));
        u.addProperty("last_name", s(p, "lname"));
        u.addProperty("password", s(p, "pwd"));
        u.addProperty("email", s(p, "email"));
        u.addProperty("country", country == null ? place[place.length - 1] : s(country, "id"));
        // A country alone, such as "Canada", leaves the state empty.
        u.addProperty("state", place.length > 1 ? place[0] : "");
        u.addProperty("newsletter", s(p, "newsletter"));
        // This edits the seed's own object, so later logins check the new password.
        u.addProperty("registered", "1");
        return msg("Success");
    }

    private JsonElement search(Map<String, String> p) {
        Set<String> cats = new LinkedHashSet<>();
        // With cat_id empty every category of the client in that country is allowed, so a search
        // with no category covers them all.
        categories(s(p, "cid"), s(p, "country"), s(p, "cat_id")).forEach(c -> cats.add(s(c, "id")));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject pr : all("products")) {
            String words = (s(pr, "name") + " " + s(pr, "highlight") + " " + s(pr, "text")).toLowerCase();
            String where = s(pr, "location").toLowerCase(), near = s(p, "p").toLowerCase();
            // Place matching works both ways: a picked address "Harbour Road, Central, Hong Kong"
            // contains the location "central", and a short place matches a longer location. An
            // empty location is contained in any place, so such products match every place.
            boolean match = cats.contains(s(pr, "cat_id")) && (near.isEmpty() || near.contains(where) || where.contains(near));
            // Every query word must appear in name, highlight or text. An empty q splits into a
            // single empty word, which every product contains, so it filters nothing.
            for (String w : s(p, "q").toLowerCase().split("\\s+")) {
                match &= words.contains(w);
            }
            if (match) {
                found.add(pr);
            }
        }
        // Paging over the matches: with 13 matches, start 10 and limit 10 give indexes 10 to 12.
        int start = Integer.parseInt(p.getOrDefault("start", "0")), limit = Integer.parseInt(p.getOrDefault("limit", "10"));
        JsonObject rows = new JsonObject();
        for (int i = start; i < Math.min(found.size(), start + limit); i++) {
            JsonObject row = row(found.get(i), s(p, "uid"));
            row.addProperty("is_favourite", favourites(s(p, "uid")).contains(s(row, "id")) ? 1 : 0);
            // Rows go into an object keyed by their overall index as text ("10", "11", "12"), not
            // into an array.
            rows.add(String.valueOf(i), row);
        }
        if (rows.size() == 0) {
            // A page past the end, or no match, returns null and so HTTP 404.
            return null;
        }
        JsonObject o = new JsonObject();
        o.add("cat", rows);
        return o;
    }

    private JsonObject voucher(Map<String, String> p) {
        JsonObject pr = find("products", "id", p.get("pid"));
        JsonObject u = find("users", "id", p.get("uid"));
        JsonObject c = find("clients", "id", p.get("cid"));
        // Only a product with web_coupon "1" has a voucher, and the product, the user and the
        // client must all exist.
        if (pr == null || u == null || c == null || !s(pr, "web_coupon").equals("1")) {
            return status("503", "Voucher not found");
        }
        // Placeholders in the client's voucher template are filled in; the code joins both ids, so
        // product 12 for user 3 gives V-12-3.
        String html = s(c, "voucher").replace("{product}", s(pr, "name")).replace("{highlight}", s(pr, "highlight"))
                .replace("{merchant}", s(pr, "merchant_name")).replace("{first_name}", s(u, "first_name"))
                .replace("{last_name}", s(u, "last_name")).replace("{code}", "V-" + s(pr, "id") + "-" + s(u, "id"));
        JsonObject o = status("200", "success");
        o.addProperty("voucher", html);
        return o;
    }

    /** The product as the lists and details read it, with what is left of its limits for that user (-1: no limit). */
    private JsonObject row(JsonObject pr, String uid) {
        // A negative limit in the seed means unlimited.
        int total = pr.get("total_limit").getAsInt(), each = pr.get("user_limit").getAsInt(), used = 0, mine = 0;
        for (JsonObject r : redemptions) {
            if (s(r, "pid").equals(s(pr, "id"))) {
                used++;
                mine += s(r, "user_id").equals(uid) ? 1 : 0;
            }
        }
        // Total 5 with 2 redemptions leaves 3; more redemptions than the total still leave 0,
        // never below. An unlimited product gives -1.
        int left = total < 0 ? -1 : Math.max(0, total - used);
        JsonObject row = pr.deepCopy();
        row.addProperty("m_image_extension", s(pr, "image_extension"));
        row.addProperty("used_count", String.valueOf(left));
        row.addProperty("user_used_count", String.valueOf(each < 0 ? -1 : Math.max(0, each - mine)));
        // An unlimited product has empty quantities rather than -1.
        row.addProperty("product_quantity", total < 0 ? "" : String.valueOf(left));
        row.addProperty("quantity", total < 0 ? "" : String.valueOf(left));
        // Unlimited products have left -1, so they are never out of stock.
        row.addProperty("out_of_stock", left == 0 ? "1" : "0");
        return row;
    }

    /** The client's categories offered in that country (any country when empty), only catId when given. */
    private List<JsonObject> categories(String cid, String country, String catId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : all("categories")) {
            if (s(c, "client_id").equals(cid) && (catId.isEmpty() || s(c, "id").equals(catId))
                    && (country.isEmpty() || Arrays.asList(s(c, "countries").split(",")).contains(country))) {
                list.add(c);
            }
        }
        return list;
    }

    /**
     * A new list each call, but its objects are the seed's own, so changes to them change the
     * seed.
     */
    private List<JsonObject> all(String key) {
        List<JsonObject> list = new ArrayList<>();
        seed.getAsJsonArray(key).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    /**
     * Returns the first match; a null value matches nothing, and a missing field reads as an empty
     * string.
     */
    private JsonObject find(String key, String field, String value) {
        for (JsonObject o : all(key)) {
            if (s(o, field).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static String s(JsonObject o, String key) {
        // A missing key reads as an empty string, so comparisons never meet null.
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static String s(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    /**
     * Builds a body like {"status": {"503": "Voucher not found"}}, with the code as the key.
     */
    private static JsonObject status(String code, String text) {
        JsonObject st = new JsonObject();
        st.addProperty(code, text);
        JsonObject o = new JsonObject();
        o.add("status", st);
        return o;
    }

    private static JsonObject msg(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", text);
        return o;
    }

    /**
     * "a=1&b&&c=x+y" gives a="1", b="" and c="x y": empty pieces are skipped and names and values
     * are URL-decoded. A null query gives an empty map.
     */
    private static Map<String, String> fields(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : s == null ? new String[0] : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) {
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private void file(HttpExchange ex, String name) throws IOException {
        Path f = dir.resolve("media").resolve(name);
        // An empty name, such as the banner of an unknown client, and a folder both answer 404.
        if (name.isEmpty() || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            // Any name not ending in .png is sent as JPEG.
            send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The body length is declared up front.
        ex.sendResponseHeaders(code, b.length);
        // Closing the body stream ends the exchange.
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
