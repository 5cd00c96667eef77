// Stand-in for the playlist servers (Xtream Codes API, Stalker portal, M3U over HTTP, XMLTV): one JDK
// HttpServer that computes its answers from catalogue.m3u, epg.xml and accounts.txt beside this file.
// Alone: java stubs/server/PlaylistServer.java PORT; tests start it on port 0.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaylistServer {
    /** kind is live, vod or series, from the first folder of the catalogue's URL (live, movie, series). */
    record Entry(String kind, String id, String name, String group, String tvgId, boolean catchUp) {
    }

    private static final Path DIR = Path.of("stubs", "server");
    private final List<Entry> entries = new ArrayList<>();
    private final List<String> groups = new ArrayList<>();
    private final Map<String, String> accounts = new HashMap<>(), tokens = new ConcurrentHashMap<>();
    private final String epg;
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        System.out.println("Playlist server on http://127.0.0.1:" + new PlaylistServer(Integer.parseInt(args[0])).port());
    }

    public PlaylistServer(int port) throws IOException {
        String info = null;
        for (String line : Files.readAllLines(DIR.resolve("catalogue.m3u"))) {
            if (line.startsWith("#EXTINF")) {
                info = line;
            } else if (info != null && !line.isBlank()) {
                String[] path = line.trim().split("[/.]");
                String group = attribute(info, "group-title");
                if (!groups.contains(group)) groups.add(group);
                entries.add(new Entry(path[0].equals("movie") ? "vod" : path[0], path[1], info.substring(info.lastIndexOf(',') + 1),
                        group, attribute(info, "tvg-id"), !attribute(info, "catchup").isEmpty()));
                info = null;
            }
        }
        for (String line : Files.readAllLines(DIR.resolve("accounts.txt"))) {
            String[] account = line.split(" ", 3);
            accounts.put(account[0] + ":" + account[1], account[2]);
        }
        epg = Files.readString(DIR.resolve("epg.xml"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String attribute(String info, String name) {
        Matcher matcher = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(info);
        return matcher.find() ? matcher.group(1) : "";
    }

    /** Wrong credentials, an unknown MAC or token, and unknown calls are answered 401. */
    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery(), answer = null;
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv[kv.length - 1], StandardCharsets.UTF_8));
        }
        String user = query.get("username"), xc = accounts.get("xc:" + user);
        boolean xcOk = xc != null && xc.startsWith(query.get("password") + " ");
        try {
            answer = switch (exchange.getRequestURI().getPath()) {
                // Any category_id parameter is ignored and every stream of the kind comes back,
                // where the Xtream Codes API limits the list to that category.
                case "/player_api.php" -> xcOk ? xtream(query.get("action"), user, xc.split(" ")[1])
                        : query.containsKey("action") ? null : "{\"user_info\":{\"auth\":\"0\"}}";
                case "/xmltv.php" -> xcOk ? epg : null;
                // The type and output parameters are ignored. The answer is always the extended
                // list, with .ts links for live entries and .mp4 links for the rest.
                case "/get.php" -> xcOk ? m3u(exchange.getRequestHeaders().getFirst("Host"), user, query.get("password")) : null;
                case "/portal.php" -> portal(exchange, query.get("type"), query.get("action"));
                default -> null;
            };
        } catch (java.text.ParseException e) {
            throw new IOException(e);
        }
        byte[] body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 401 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** A JSON object of name, value pairs; a value that starts with { or [ is JSON already. */
    private static String json(String... pairs) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            String value = pairs[i + 1];
            out.append(i == 0 ? "{\"" : ",\"").append(pairs[i]).append("\":")
                    .append(value.startsWith("{") || value.startsWith("[") ? value : '"' + value.replace("\"", "\\\"") + '"');
        }
        return out.append('}').toString();
    }

    private String categoryId(Entry entry) {
        return String.valueOf(groups.indexOf(entry.group()) + 1);
    }

    private String categories(String kind, String idKey, String nameKey) {
        return entries.stream().filter(e -> e.kind().equals(kind)).map(e -> json(idKey, categoryId(e), nameKey, e.group()))
                .distinct().toList().toString();
    }

    /** The streams of one kind; idKey names the id, and the Xtream Codes ones carry the EPG channel id. */
    private String streams(String kind, String idKey, String categoryKey) {
        return entries.stream().filter(e -> e.kind().equals(kind)).map(e -> json("name", e.name(), idKey, e.id(),
                "cmd", "ffmpeg http://127.0.0.1/" + kind + "/" + e.id(), categoryKey, categoryId(e), "epg_channel_id", e.tvgId(),
                "tv_archive", e.catchUp() ? "1" : "0")).toList().toString();
    }

    private String xtream(String action, String username, String expDate) {
        if (action == null)
            return json("user_info", json("username", username, "auth", "1", "status", "Active", "exp_date", expDate));
        // Other actions, such as get_vod_info or get_short_epg, get the stream list named by the
        // word after get_ (an empty one for short). The Xtream Codes API would give an info or EPG
        // answer instead.
        String kind = action.equals("get_series") ? "series" : action.split("_")[1];
        return action.endsWith("_categories") ? categories(kind, "category_id", "category_name")
                : streams(kind, kind.equals("series") ? "series_id" : "stream_id", "category_id");
    }

    private String m3u(String host, String username, String password) {
        StringBuilder out = new StringBuilder("#EXTM3U\n");
        for (Entry e : entries)
            out.append(String.format("#EXTINF:-1 tvg-id=\"%s\" group-title=\"%s\"%s,%s\nhttp://%s/%s/%s/%s/%s.%s\n", e.tvgId(), e.group(),
                    e.catchUp() ? " catchup=\"default\"" : "", e.name(), host, e.kind().equals("vod") ? "movie" : e.kind(),
                    username, password, e.id(), e.kind().equals("live") ? "ts" : "mp4"));
        return out.toString();
    }

    /** A handshake gives a known MAC a token; every other call needs that token and MAC. */
    private String portal(HttpExchange exchange, String type, String action) throws java.text.ParseException {
        String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        String mac = URLDecoder.decode(cookie.replaceFirst("^mac=", ""), StandardCharsets.UTF_8), end = accounts.get("portal:" + mac);
        if (end == null)
            return null;
        if ("handshake".equals(action)) {
            String token = UUID.randomUUID().toString();
            tokens.put(token, mac);
            return json("js", json("token", token));
        }
        if (!mac.equals(tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replace("Bearer ", ""))))
            return null;
        String kind = "itv".equals(type) ? "live" : type;
        return switch (action) {
            case "get_main_info" -> json("js", json("mac", mac, "end_date", end));
            case "get_genres", "get_categories" -> json("js", categories(kind, "id", "title"));
            // Sends every item in one answer with no total_items or paging fields, where a Stalker
            // portal pages get_ordered_list by its p parameter.
            case "get_all_channels", "get_ordered_list" -> json("js", json("data", streams(kind, "id", kind.equals("live") ? "tv_genre_id" : "category_id")));
            // Any period or channel parameter is ignored. The programmes of every channel come
            // back, keyed by stream id.
            case "get_epg_info" -> json("js", json("data", portalEpg()));
            default -> null;
        };
    }

    /** The XMLTV programmes by the portal's channel id, times in Unix seconds. */
    private String portalEpg() throws java.text.ParseException {
        Map<String, List<String>> byChannel = new HashMap<>();
        Matcher m = Pattern.compile("<programme start=\"([^\"]+)\" stop=\"([^\"]+)\" channel=\"([^\"]+)\"><title>([^<]*)</title>").matcher(epg);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z");
        while (m.find())
            for (Entry e : entries)
                if (e.tvgId().equals(m.group(3)))
                    byChannel.computeIfAbsent(e.id(), k -> new ArrayList<>()).add(json("name", m.group(4),
                            "start_timestamp", "" + format.parse(m.group(1)).getTime() / 1000, "stop_timestamp", "" + format.parse(m.group(2)).getTime() / 1000));
        List<String> pairs = new ArrayList<>();
        byChannel.forEach((id, list) -> { pairs.add(id); pairs.add(list.toString()); });
        return json(pairs.toArray(new String[0]));
    }
}
