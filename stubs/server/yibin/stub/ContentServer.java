/*
 * Stand-in for the city's tourism content server (the Yibin tourism backend), which cannot be had.
 * It answers the endpoints the app calls under its serverpath with JSON built from content.json on
 * the classpath, and serves the images and audio the data names, on 127.0.0.1 with the JDK's
 * com.sun.net.httpserver.
 */
package yibin.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * The content server: filters, pages and groups the data file's entries per request, keeps praise
 * counts in memory and keeps the messages sent to messageSave.do.
 */
public class ContentServer {

    /** Resource_Activity's typeid: 0 dining, 1 hotel, 2 recreation, 3 shopping. */
    private static final String[] TYPEIDS = {"dining", "hotel", "recreation", "shopping"};
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private final HttpServer server;
    private final JSONObject data;
    private final List<JSONObject> resources = new ArrayList<>();
    private final List<Map<String, String>> messages = new CopyOnWriteArrayList<>();

    private ContentServer(HttpServer server, JSONObject data) throws JSONException {
        this.server = server;
        this.data = data;
        JSONArray all = data.getJSONArray("resources");
        for (int i = 0; i < all.length(); i++) {
            resources.add(all.getJSONObject(i));
        }
    }

    /** Reads /content.json and serves it on a free port of 127.0.0.1 until stop(). */
    public static ContentServer start() throws IOException {
        ContentServer cs;
        try (InputStream in = ContentServer.class.getResourceAsStream("/content.json")) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            cs = new ContentServer(server, new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        cs.server.createContext("/", cs::handle);
        cs.server.start();
        return cs;
    }

    /** The app's serverpath: "http://127.0.0.1:port/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The messages kept by messageSave.do, each with telphone and note. */
    public List<Map<String, String>> messages() {
        return messages;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().substring(1);
        Map<String, String> p = new HashMap<>();
        if (ex.getRequestURI().getRawQuery() != null) {
            parse(ex.getRequestURI().getRawQuery(), p);
        }
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        try {
            if (path.startsWith("images/") || path.startsWith("audio/")) {
                try (InputStream in = ContentServer.class.getResourceAsStream("/" + path)) {
                    if (in == null) {
                        send(ex, 404, "text/plain", new byte[0]);
                    } else {
                        send(ex, 200, path.endsWith(".wav") ? "audio/wav" : "image/png", in.readAllBytes());
                    }
                }
                return;
            }
            JSONObject body = answer(path, p, "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
            if (body == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "application/json;charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parse(String s, Map<String, String> p) {
        for (String pair : s.split("&")) {
            if (!pair.isEmpty()) {
                int e = pair.indexOf('=');
                String k = e < 0 ? pair : pair.substring(0, e);
                String v = e < 0 ? "" : pair.substring(e + 1);
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The JSON answer of one endpoint; null for an unknown path. */
    private JSONObject answer(String path, Map<String, String> p, String site) throws JSONException {
        switch (path) {
            case "app/zxwapp/base.do":
                return base(site);
            case "app/zxwapp/version.do":
                JSONObject v = copy(data.getJSONObject("version"), "version", "versionCode", "note");
                return v.put("url", site + data.getJSONObject("version").getString("apk"));
            case "app/resource/resoureList.do":
                return page(filter(r -> has(p, "type", r.optString("type"))
                        && r.optString("name").contains(arg(p, "key"))
                        && (!"1".equals(arg(p, "recommend")) || r.optInt("recommend") == 1)), p, this::listRow);
            case "app/resource/resoureDetail.do":
                JSONObject r = resource(arg(p, "id"));
                return r == null ? new JSONObject() : listRow(r).put("views", r.opt("views")).put("praise", r.opt("praise"));
            case "app/resource/praise.do":
                return praise(arg(p, "id"));
            case "app/resource/resoureNearbyLatLng.do":
                return nearest(filter(x -> has(p, "type", x.optString("type"))),
                        Double.parseDouble(arg(p, "lat")), Double.parseDouble(arg(p, "lon")), p, this::nearbyRow);
            case "app/resource/resoureNearList.do":
                JSONObject c = resource(arg(p, "id"));
                return nearest(filter(x -> x != c), c.getDouble("y"), c.getDouble("x"), p, this::nearRow);
            case "app/resource/guideList.do":
                return page(list(data.getJSONArray("guides"), g -> g.optString("name").contains(arg(p, "key"))
                        || g.optString("number").contains(arg(p, "key"))), p, g -> g);
            case "app/zxwapp/informationTypeList.do":
                return page(group("infoTypes", arg(p, "channel"), t -> true), p, t -> t);
            case "app/zxwapp/articleList.do":
                return page(group("articles", arg(p, "channel"), a -> a.optString("title").contains(arg(p, "key"))), p,
                        a -> copy(a, "id", "title", "titcont", "cover"));
            case "app/zxwapp/articleDetail.do":
                List<JSONObject> a = group("articles", "", x -> x.optString("id").equals(arg(p, "id")));
                return a.isEmpty() ? new JSONObject() : copy(a.get(0), "id", "title", "content");
            case "app/zxwapp/line.do":
                return page(list(data.getJSONArray("routes"), x -> route(x, p)), p,
                        x -> copy(x, "id", "name", "days", "image", "destination"));
            case "app/zxwapp/lineDetail.do":
                List<JSONObject> l = list(data.getJSONArray("routes"), x -> x.optString("id").equals(arg(p, "id")));
                return l.isEmpty() ? new JSONObject() : lineDetail(l.get(0));
            case "app/zxwapp/messageSave.do":
                Map<String, String> m = new LinkedHashMap<>();
                m.put("telphone", arg(p, "telphone"));
                m.put("note", arg(p, "note"));
                messages.add(m);
                return new JSONObject().put("state", "success");
            case "app/tongji2/resoureListByScenery.do":
                return page(filter(x -> "scenery".equals(x.optString("type"))), p, x -> areaRow(x, typeid(p)));
            case "app/tongji2/resoureListByCountry.do":
                return byCountry(typeid(p));
            case "app/tongji2/resoureListByScenerystype.do":
                return page(filter(x -> typeid(p).equals(x.optString("type")) && x.optString("sid").equals(arg(p, "sid"))
                        && has(p, "stypecode", x.optString("resourcelevel"))), p, this::listRow);
            case "app/tongji2/resoureListBystype.do":
                return page(filter(x -> typeid(p).equals(x.optString("type")) && x.optString("region").startsWith(arg(p, "region"))
                        && has(p, "stypecode", x.optString("resourcelevel"))), p, this::listRow);
            default:
                return null;
        }
    }

    /** A mapping of one entry to its answer row. */
    private interface Row {
        JSONObject of(JSONObject o) throws JSONException;
    }

    private static String arg(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    /** True when the parameter is empty (any value) or equals the value. */
    private static boolean has(Map<String, String> p, String key, String value) {
        return arg(p, key).isEmpty() || arg(p, key).equals(value);
    }

    private static String typeid(Map<String, String> p) {
        return TYPEIDS[Integer.parseInt(arg(p, "typeid"))];
    }

    private static JSONObject copy(JSONObject o, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : keys) {
            out.putOpt(k, o.opt(k));
        }
        return out;
    }

    private static List<JSONObject> list(JSONArray a, Predicate<JSONObject> keep) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            if (keep.test(a.getJSONObject(i))) {
                out.add(a.getJSONObject(i));
            }
        }
        return out;
    }

    private List<JSONObject> filter(Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : resources) {
            if (keep.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The entries of a channel-grouped list (articles, infoTypes); an empty channel takes all groups. */
    private List<JSONObject> group(String name, String channel, Predicate<JSONObject> keep) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray groups = data.getJSONArray(name);
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            if (channel.isEmpty() || channel.equals(g.getString("channel"))) {
                out.addAll(list(g.getJSONArray("list"), keep));
            }
        }
        return out;
    }

    /** {rows, total}: page is 1-based, rows the page size (all when not given), total all matches. */
    private static JSONObject page(List<JSONObject> all, Map<String, String> p, Row row) throws JSONException {
        int size = arg(p, "rows").isEmpty() ? all.size() : Integer.parseInt(arg(p, "rows"));
        int from = arg(p, "page").isEmpty() ? 0 : (Integer.parseInt(arg(p, "page")) - 1) * size;
        JSONArray rows = new JSONArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            rows.put(row.of(all.get(i)));
        }
        return new JSONObject().put("rows", rows).put("total", all.size());
    }

    /** {rows, total}: the first count of the candidates, nearest to (lat, lon) first. */
    private static JSONObject nearest(List<JSONObject> all, double lat, double lon, Map<String, String> p, Row row)
            throws JSONException {
        all.sort(Comparator.comparingDouble(r -> distance(lat, lon, r.optDouble("y"), r.optDouble("x"))));
        Map<String, String> first = new HashMap<>();
        first.put("rows", arg(p, "count"));
        return page(all, first, row);
    }

    /** Haversine distance in kilometres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private JSONObject resource(String id) {
        for (JSONObject r : resources) {
            if (r.optString("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** A resource row as the lists read it; pics is the JSON text of [{url, smallUrl}]. */
    private JSONObject listRow(JSONObject r) throws JSONException {
        JSONObject out = copy(r, "id", "name", "type", "x", "y", "address", "phone", "info", "tags", "price",
                "exponent", "resourcelevel", "maxBearing");
        JSONArray images = data.getJSONObject("images").getJSONArray(r.getString("type"));
        JSONArray pics = new JSONArray();
        for (int i = 0; i < images.length(); i++) {
            pics.put(new JSONObject().put("url", images.getString(i)).put("smallUrl", images.getString(i)));
        }
        return out.put("logosmall", images.getString(0)).put("logobig", images.getString(0))
                .put("pics", pics.toString()).put("path", r.optString("path"));
    }

    private JSONObject nearbyRow(JSONObject r) throws JSONException {
        JSONObject l = listRow(r);
        return copy(l, "id", "name", "type", "address", "phone", "logosmall")
                .put("latitude", r.get("y")).put("longitude", r.get("x"));
    }

    private JSONObject nearRow(JSONObject r) throws JSONException {
        JSONObject l = listRow(r);
        return copy(l, "id", "type", "name", "logosmall", "pics", "path", "address", "price", "exponent", "phone")
                .put("tag", r.get("tags")).put("summary", r.get("info"))
                .put("latitude", r.get("y")).put("longitude", r.get("x"));
    }

    private JSONObject praise(String id) throws JSONException {
        JSONObject r = resource(id);
        if (r == null) {
            return new JSONObject().put("success", false).put("msg", "未找到该资源");
        }
        r.put("praise", r.getInt("praise") + 1);
        return new JSONObject().put("success", true).put("msg", "点赞成功");
    }

    private JSONObject base(String site) throws JSONException {
        JSONArray weather = data.getJSONArray("weather");
        JSONArray days = new JSONArray();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < weather.length(); i++) {
            LocalDate d = today.plusDays(i);
            String tdate = String.format("%d年%02d月%02d日  %s", d.getYear(), d.getMonthValue(), d.getDayOfMonth(),
                    WEEK[d.getDayOfWeek().getValue() - 1]);
            days.put(copy(weather.getJSONObject(i), "w1", "w2", "wt", "t1", "t2", "wind").put("tdate", tdate));
        }
        return new JSONObject().put("weather", days).put("indexImages", data.getString("indexImages"))
                .put("complaintPhone", data.getString("complaintPhone")).put("siteUrl", site);
    }

    /** Route filters; an empty one lets every route through. */
    private boolean route(JSONObject x, Map<String, String> p) {
        String region = arg(p, "region");
        String scenery = arg(p, "scenery");
        String price = arg(p, "price");
        String days = arg(p, "days");
        String pernum = arg(p, "pernum");
        double cost = x.optDouble("price");
        boolean ok = x.optString("region").contains(region) && (days.isEmpty() || x.optInt("days") == Integer.parseInt(days));
        if (!scenery.isEmpty()) {
            ok &= visits(x, scenery);
        }
        if (price.endsWith("+")) {
            ok &= cost >= Double.parseDouble(price.substring(0, price.length() - 1));
        } else if (price.contains(",")) {
            ok &= cost >= Double.parseDouble(price.split(",")[0]) && cost <= Double.parseDouble(price.split(",")[1]);
        } else if (!price.isEmpty()) {
            ok &= cost <= Double.parseDouble(price);
        }
        if (!pernum.isEmpty()) {
            int n = Integer.parseInt(pernum.replaceAll("\\D.*", ""));
            ok &= x.optInt("pmin") <= n && n <= x.optInt("pmax");
        }
        return ok;
    }

    /** True when one of the route's stops is the resource of that name. */
    private boolean visits(JSONObject route, String name) {
        JSONArray plan = route.optJSONArray("journeyDays");
        for (int d = 0; d < plan.length(); d++) {
            for (int s = 0; s < plan.optJSONArray(d).length(); s++) {
                if (name.equals(resource(plan.optJSONArray(d).optJSONArray(s).optString(0)).optString("name"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** journeyDays: [{day, journeyResources: [{type, name, memo, dataid}]}], stops taken from the resources. */
    private JSONObject lineDetail(JSONObject x) throws JSONException {
        JSONArray days = new JSONArray();
        JSONArray plan = x.getJSONArray("journeyDays");
        for (int d = 0; d < plan.length(); d++) {
            JSONArray stops = new JSONArray();
            for (int s = 0; s < plan.getJSONArray(d).length(); s++) {
                JSONArray stop = plan.getJSONArray(d).getJSONArray(s);
                JSONObject r = resource(stop.getString(0));
                stops.put(new JSONObject().put("type", r.getString("type")).put("name", r.getString("name"))
                        .put("memo", stop.getString(1)).put("dataid", r.get("id")));
            }
            days.put(new JSONObject().put("day", d + 1).put("journeyResources", stops));
        }
        return copy(x, "id", "name", "days").put("journeyDays", days);
    }

    /**
     * One level group of a type (levels[type][index]) counted over the resources kept by where:
     * {name, count, stype: [{resourcelevel, resourcelevelName, count}]} with the levels that have any.
     */
    private JSONObject levelGroup(String type, int index, Predicate<JSONObject> where) throws JSONException {
        JSONObject g = data.getJSONObject("levels").getJSONArray(type).getJSONObject(index);
        JSONArray levels = g.getJSONArray("stype");
        JSONArray stype = new JSONArray();
        int total = 0;
        for (int i = 0; i < levels.length(); i++) {
            String code = levels.getJSONArray(i).getString(0);
            int n = filter(r -> type.equals(r.optString("type")) && code.equals(r.optString("resourcelevel")) && where.test(r)).size();
            if (n > 0) {
                stype.put(new JSONObject().put("resourcelevel", code)
                        .put("resourcelevelName", levels.getJSONArray(i).getString(1)).put("count", n));
            }
            total += n;
        }
        return new JSONObject().put("name", g.getString("name")).put("count", total).put("stype", stype);
    }

    /** type: [{type_01, type_02}] for the resources kept by where. */
    private JSONArray levelGroups(String type, Predicate<JSONObject> where) throws JSONException {
        return new JSONArray().put(new JSONObject().put("type_01", levelGroup(type, 0, where))
                .put("type_02", levelGroup(type, 1, where)));
    }

    /** A scenic area with the counts of the type's resources in it (sid) by level. */
    private JSONObject areaRow(JSONObject area, String type) throws JSONException {
        String sid = area.getString("id");
        return copy(listRow(area), "id", "name", "logosmall", "exponent", "resourcelevel")
                .put("longitude", area.get("x")).put("latitude", area.get("y")).put("maxbearing", area.get("maxBearing"))
                .put("type", levelGroups(type, r -> sid.equals(r.optString("sid"))));
    }

    /** The districts and counties with their towns, counting the type's resources by region code. */
    private JSONObject byCountry(String type) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray regions = data.getJSONArray("regions");
        for (int i = 0; i < regions.length(); i++) {
            JSONObject d = regions.getJSONObject(i);
            JSONArray towns = d.getJSONArray("towns");
            JSONArray countrys = new JSONArray();
            for (int t = 0; t < towns.length(); t++) {
                String code = towns.getJSONObject(t).getString("region");
                JSONArray groups = levelGroups(type, r -> r.optString("region").startsWith(code));
                JSONObject g = groups.getJSONObject(0);
                countrys.put(new JSONObject().put("region", code).put("countryName", towns.getJSONObject(t).getString("name"))
                        .put("count1", g.getJSONObject("type_01").getInt("count"))
                        .put("count2", g.getJSONObject("type_02").getInt("count")).put("type", groups));
            }
            String code = d.getString("region");
            JSONObject g = levelGroups(type, r -> r.optString("region").startsWith(code)).getJSONObject(0);
            rows.put(new JSONObject().put("region", code).put("countryName", d.getString("name"))
                    .put("count1", g.getJSONObject("type_01").getInt("count"))
                    .put("count2", g.getJSONObject("type_02").getInt("count"))
                    .put("count1Name", g.getJSONObject("type_01").getString("name"))
                    .put("count2Name", g.getJSONObject("type_02").getString("name")).put("countrys", countrys));
        }
        return new JSONObject().put("rows", rows).put("total", rows.length());
    }
}
