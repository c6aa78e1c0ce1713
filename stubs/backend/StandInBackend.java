package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in backend for the servers the app calls (the geo lookup, the referral, points, reward
 * history, settings, promo, more-offers and install servers, and the offer wall's campaigns API),
 * none of which can be reached from here. One HTTP server on 127.0.0.1 at a free port; it
 * dispatches on the path alone and keeps users, their points and transactions, referrals,
 * cash-out requests and install reports in memory. Settings, promos, campaigns and more-offers are
 * the JSON files beside this class; the more-offers' icon paths all answer the one placeholder
 * image beside it.
 */
public class StandInBackend {

    /** The country the geo lookup answers for local callers. */
    public String country = "US";

    final Map<String, User> users = new HashMap<>();
    final List<JSONObject> installs = new ArrayList<>();
    HttpServer server;

    static class User {
        int points;
        String referrer;
        final List<JSONObject> transactions = new ArrayList<>();
        final List<JSONObject> cashOuts = new ArrayList<>();
    }

    /** Starts the server and answers its address, e.g. http://127.0.0.1:41234. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The install reports posted so far. */
    public synchronized List<JSONObject> installs() {
        return new ArrayList<>(installs);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        boolean icon = false;
        try {
            answer = answer(exchange);
            icon = answer == null && isIcon(exchange.getRequestURI().getPath());
        } catch (Exception e) {
            e.printStackTrace();
            answer = null;
        }
        byte[] body = (answer == null ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
        if (icon) {
            try (InputStream in = StandInBackend.class.getResourceAsStream("moreoffer_icon.png")) {
                body = in.readAllBytes();
            }
        }
        exchange.getResponseHeaders().set("Content-Type", icon ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null && !icon ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String[] parts = path.split("/");
        if (exchange.getRequestMethod().equals("POST") && path.equals("/")) {
            installs.add(new JSONObject(read(exchange.getRequestBody())));
            return "{}";
        }
        if (path.equals("/getCountry")) {
            return new JSONObject().put("countryCode", country)
                    .put("query", exchange.getRemoteAddress().getAddress().getHostAddress()).toString();
        }
        if (path.startsWith("/_ah/api/handlert/v1/cn_insertRef/") && parts.length == 8) {
            boolean created = !users.containsKey(parts[6]);
            if (created) {
                users.put(parts[6], new User());
            }
            return new JSONObject().put("requestCode", created ? 1 : 0).toString();
        }
        if (path.startsWith("/_ah/api/handlert/v1/retrieveRef/") && parts.length == 7) {
            int count = 0;
            for (User user : users.values()) {
                if (parts[6].equals(user.referrer)) {
                    count++;
                }
            }
            return new JSONObject().put("count_first_ref", count).toString();
        }
        if (path.startsWith("/_ah/api/handlert/v1/object/") && parts.length == 8) {
            User referred = users.get(parts[7]);
            boolean ok = users.containsKey(parts[6]) && !parts[6].equals(parts[7])
                    && referred != null && referred.referrer == null;
            if (ok) {
                referred.referrer = parts[6];
            }
            return new JSONObject().put("requestCode", ok ? 1 : 0).toString();
        }
        if (path.equals("/default/surveys_getuserdata")) {
            User user = users.get(q.get("invitecode"));
            if (user == null) {
                return "{\"success\":0}";
            }
            int level1 = 0;
            for (User other : users.values()) {
                if (q.get("invitecode").equals(other.referrer)) {
                    for (JSONObject t : other.transactions) {
                        level1 += Math.max(0, t.getInt("points_adjustment"));
                    }
                }
            }
            return new JSONObject().put("success", 1)
                    .put("data", new JSONObject().put("total_points", user.points).put("level1_points", level1))
                    .put("transactions", new JSONArray(newestFirst(user.transactions))).toString();
        }
        if (path.equals("/default/surveys_adjustpoints")) {
            User user = users.get(q.get("uniquecode"));
            if (user == null) {
                return "{\"success\":0}";
            }
            int points = Integer.parseInt(q.get("points"));
            user.points += points;
            Date now = new Date();
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            user.transactions.add(new JSONObject().put("points_adjustment", points)
                    .put("UTC Time", utc.format(now)).put("timestamp", now.getTime() / 1000));
            return new JSONObject().put("success", 1).put("total_points", user.points).toString();
        }
        if (path.equals("/default/rewardHistoryInsertData")) {
            User user = users.get(q.get("ic"));
            boolean ok = user != null && user.points >= Integer.parseInt(q.get("points"));
            if (ok) {
                user.cashOuts.add(new JSONObject().put("giftcard", q.get("cn")).put("giftstatus", "Pending")
                        .put("amountindollar", q.get("dollar")).put("points", q.get("points"))
                        .put("timestamp", q.get("time")));
            }
            return new JSONObject().put("requestCode", ok ? "1" : "0").toString();
        }
        if (path.equals("/default/rewardHistoryGetData")) {
            User user = users.get(q.get("invitecode"));
            JSONArray data = new JSONArray(user == null ? new ArrayList<JSONObject>() : newestFirst(user.cashOuts));
            return new JSONObject().put("count", data.length()).put("data", data).toString();
        }
        if (path.equals("/default/getmoreoffers")) {
            JSONObject offers = new JSONObject(file("moreoffers.json")).optJSONObject(q.get("country"));
            return new JSONObject().put("data", offers == null ? new JSONObject() : offers).toString();
        }
        if (path.equals("/cpapp/options.json")) {
            return file("options.json");
        }
        if (path.equals("/offerpromo.json")) {
            return file("offerpromo.json");
        }
        if (path.startsWith("/v1.4/campaigns/") && parts.length == 4) {
            JSONArray all = new JSONArray(file("campaigns.json"));
            List<JSONObject> picked = new ArrayList<>();
            for (int i = 0; i < all.length(); i++) {
                JSONObject campaign = all.getJSONObject(i);
                JSONArray startedBy = (JSONArray) campaign.remove("startedBy");
                if ("true".equals(q.get("OnlyUserCampaigns")) && !startedBy.toString().contains("\"" + parts[3] + "\"")) {
                    continue;
                }
                picked.add(campaign);
            }
            int offset = Integer.parseInt(q.getOrDefault("Offset", "0"));
            int limit = Integer.parseInt(q.getOrDefault("Limit", "" + picked.size()));
            return new JSONArray(picked.subList(Math.min(offset, picked.size()),
                    Math.min(offset + limit, picked.size()))).toString();
        }
        return null;
    }

    /** Whether the path is that of a task's icon in moreoffers.json. */
    private static boolean isIcon(String path) throws Exception {
        JSONObject countries = new JSONObject(file("moreoffers.json"));
        for (Iterator<String> c = countries.keys(); c.hasNext(); ) {
            JSONObject tasks = countries.getJSONObject(c.next());
            for (Iterator<String> t = tasks.keys(); t.hasNext(); ) {
                String icon = tasks.getJSONObject(t.next()).getJSONObject("Offer").getString("icon");
                if (icon.substring(icon.indexOf('/', icon.indexOf("://") + 3)).equals(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> items) {
        List<JSONObject> list = new ArrayList<>(items);
        Collections.reverse(list);
        return list;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                q.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static String file(String name) throws IOException {
        try (InputStream in = StandInBackend.class.getResourceAsStream(name)) {
            return read(in);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
