/*
 * Stand-in for the YouTube Data API v3, which can't be reached here. A small HTTP server on
 * 127.0.0.1 that answers the endpoints the app calls (channels, playlists, playlistItems, search,
 * videos) from stubs/youtube-data.json: each answer is computed from the request (filters, paging
 * by maxResults and pageToken, pageInfo, kind), a request without a key gets the API's error answer,
 * and thumbnails and banners are small images it serves itself under /images/.
 * Tests start it themselves; run alone: java standin.YoutubeStandIn [port].
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class YoutubeStandIn {

    private final HttpServer server;
    private final JSONObject data;
    private final String base;
    /** The most items a page holds, whatever maxResults asks (the API's own limit is 50). */
    public int pageSize = 50;

    public YoutubeStandIn(int port) throws IOException, JSONException {
        Path file = Paths.get("stubs", "youtube-data.json");
        data = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The address the app's "youtube.api.base" setting takes. */
    public String apiBase() {
        return base + "/youtube/v3";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        YoutubeStandIn standIn = new YoutubeStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("YouTube Data API stand-in at " + standIn.apiBase());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", image(path));
                return;
            }
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            // Any non-empty key is accepted, whereas the API answers an unknown key with a 400
            // error.
            if (!query.containsKey("key") || query.get("key").isEmpty()) {
                send(exchange, 403, "application/json", error(403, "The request is missing a valid API key.",
                        "forbidden", "PERMISSION_DENIED"));
                return;
            }
            List<JSONObject> items;
            // The part parameter is ignored and never required: every part is always returned,
            // while the API needs part and returns only the parts it names.
            switch (endpoint) {
                case "channels":
                    // Only id is read, so forHandle, forUsername or mine give an empty list here,
                    // where the API filters on them.
                    items = select("channels", matches("id", query.get("id")), this::channel);
                    break;
                case "playlists":
                    items = select("playlists", query.containsKey("id") ? matches("id", query.get("id"))
                            : matches("channelId", query.get("channelId")), this::playlist);
                    break;
                case "playlistItems":
                    items = playlistItems(query.get("playlistId"));
                    break;
                case "search":
                    // q, order and type are ignored and results keep the data file's order;
                    // without channelId nothing matches, while the API would search everything.
                    items = select("videos", v -> v.optString("channelId").equals(query.get("channelId"))
                            && (!"live".equals(query.get("eventType")) || v.optBoolean("live")), this::searchResult);
                    break;
                case "videos":
                    items = select("videos", matches("id", query.get("id")), this::video);
                    break;
                default:
                    send(exchange, 404, "application/json", error(404, "Not Found", "notFound", "NOT_FOUND"));
                    return;
            }
            String kind = endpoint.equals("search") ? "searchListResponse"
                    : endpoint.substring(0, endpoint.length() - 1) + "ListResponse";
            send(exchange, 200, "application/json", page(kind, items, query).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "application/json", error(500, e.toString(), "backendError", "INTERNAL"));
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(name, URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** A filter on a comma-separated list of wanted values of one field. */
    private static Predicate<JSONObject> matches(String field, String wanted) {
        List<String> values = wanted == null ? new ArrayList<>() : List.of(wanted.split(","));
        return record -> values.contains(record.optString(field));
    }

    private interface Builder {
        JSONObject build(JSONObject record) throws JSONException;
    }

    private List<JSONObject> select(String table, Predicate<JSONObject> filter, Builder builder) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        JSONArray records = data.getJSONArray(table);
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (filter.test(record)) {
                items.add(builder.build(record));
            }
        }
        return items;
    }

    /**
     * A playlist's items: those it lists, or for a channel's uploads playlist ("UU" and the rest of
     * the channel id) every recorded (not live) video of the channel.
     */
    private List<JSONObject> playlistItems(String playlistId) throws JSONException {
        List<String> ids = new ArrayList<>();
        JSONArray playlists = data.getJSONArray("playlists");
        for (int i = 0; i < playlists.length(); i++) {
            if (playlists.getJSONObject(i).getString("id").equals(playlistId)) {
                JSONArray videos = playlists.getJSONObject(i).getJSONArray("videos");
                for (int j = 0; j < videos.length(); j++) {
                    ids.add(videos.getString(j));
                }
            }
        }
        boolean uploads = playlistId != null && playlistId.startsWith("UU");
        String channelId = uploads ? "UC" + playlistId.substring(2) : "";
        List<JSONObject> items = new ArrayList<>();
        JSONArray videos = data.getJSONArray("videos");
        // Items follow the data file's video order rather than the playlist's, and the snippet
        // lacks the position field the API gives.
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            boolean inUploads = uploads && video.getString("channelId").equals(channelId) && !video.optBoolean("live");
            if (inUploads || ids.contains(video.getString("id"))) {
                JSONObject snippet = snippet(video).put("playlistId", playlistId)
                        .put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("id")));
                items.add(new JSONObject().put("kind", "youtube#playlistItem").put("id", playlistId + "." + video.getString("id"))
                        .put("snippet", snippet).put("status", new JSONObject().put("privacyStatus", "public")));
            }
        }
        return items;
    }

    private JSONObject page(String kind, List<JSONObject> items, Map<String, String> query) throws JSONException {
        // A maxResults above the limit or below zero is clamped here and a non-numeric one ends in
        // a 500, whereas the API rejects all of these with a 400.
        int size = Math.max(0, Math.min(pageSize, Integer.parseInt(query.getOrDefault("maxResults", "5"))));
        String token = query.getOrDefault("pageToken", "");
        // Tokens are plain offsets, PT plus the index of the next item; an unknown token starts
        // again at the first item, where the API returns a 400 error.
        int start = token.startsWith("PT") ? Integer.parseInt(token.substring(2)) : 0;
        int end = Math.min(items.size(), start + size);
        JSONObject page = new JSONObject().put("kind", "youtube#" + kind).put("etag", "standin-" + items.size())
                .put("pageInfo", new JSONObject().put("totalResults", items.size()).put("resultsPerPage", Math.max(0, end - start)))
                .put("items", new JSONArray(items.subList(Math.min(start, end), end)));
        if (end < items.size()) {
            page.put("nextPageToken", "PT" + end);
        }
        return page;
    }

    private JSONObject thumbnails(String name) throws JSONException {
        // Both sizes point at the same 16x9 image whatever width and height say, and the API's
        // medium size is missing.
        String url = base + "/images/" + name + ".png";
        return new JSONObject().put("default", new JSONObject().put("url", url).put("width", 120).put("height", 90))
                .put("high", new JSONObject().put("url", url).put("width", 480).put("height", 360));
    }

    private JSONObject snippet(JSONObject record) throws JSONException {
        return new JSONObject().put("publishedAt", record.getString("publishedAt"))
                .put("channelId", record.optString("channelId", record.getString("id")))
                .put("title", record.getString("title")).put("description", record.getString("description"))
                .put("thumbnails", thumbnails(record.getString("id")));
    }

    private JSONObject channel(JSONObject record) throws JSONException {
        String id = record.getString("id");
        JSONObject statistics = new JSONObject();
        for (String count : new String[]{"viewCount", "commentCount", "subscriberCount", "videoCount"}) {
            statistics.put(count, record.getString(count));
        }
        return new JSONObject().put("kind", "youtube#channel").put("id", id).put("snippet", snippet(record))
                .put("contentDetails", new JSONObject().put("relatedPlaylists", new JSONObject().put("uploads", "UU" + id.substring(2))))
                .put("statistics", statistics)
                .put("status", new JSONObject().put("privacyStatus", "public"))
                .put("brandingSettings", new JSONObject()
                        .put("channel", new JSONObject().put("title", record.getString("title")).put("keywords", record.getString("keywords")))
                        .put("image", new JSONObject().put("bannerExternalUrl", base + "/images/banner-" + id + ".png")));
    }

    private JSONObject playlist(JSONObject record) throws JSONException {
        return new JSONObject().put("kind", "youtube#playlist").put("id", record.getString("id")).put("snippet", snippet(record))
                .put("status", new JSONObject().put("privacyStatus", "public"))
                .put("contentDetails", new JSONObject().put("itemCount", record.getJSONArray("videos").length()));
    }

    private JSONObject searchResult(JSONObject record) throws JSONException {
        return new JSONObject().put("kind", "youtube#searchResult")
                .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", record.getString("id")))
                .put("snippet", snippet(record).put("liveBroadcastContent", record.optBoolean("live") ? "live" : "none"));
    }

    private JSONObject video(JSONObject record) throws JSONException {
        boolean live = record.optBoolean("live");
        JSONObject video = new JSONObject().put("kind", "youtube#video").put("id", record.getString("id"))
                .put("snippet", snippet(record).put("tags", record.getJSONArray("tags")).put("categoryId", "27")
                        .put("liveBroadcastContent", live ? "live" : "none"))
                .put("contentDetails", new JSONObject().put("duration", record.getString("duration")))
                .put("status", new JSONObject().put("privacyStatus", "public"))
                .put("statistics", new JSONObject().put("viewCount", record.getString("viewCount"))
                        .put("likeCount", record.getString("likeCount")).put("dislikeCount", "0")
                        .put("favoriteCount", "0").put("commentCount", record.getString("commentCount")));
        if (live) {
            // concurrentViewers repeats the recorded view count instead of a separate live figure.
            video.put("liveStreamingDetails", new JSONObject().put("actualStartTime", record.getString("publishedAt"))
                    .put("concurrentViewers", record.getString("viewCount")));
        }
        return video;
    }

    private static byte[] error(int code, String message, String reason, String status) {
        try {
            JSONObject detail = new JSONObject().put("message", message).put("domain", "global").put("reason", reason);
            return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)
                    .put("errors", new JSONArray().put(detail)).put("status", status)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 16x9 PNG of one colour, taken from the image's name. */
    private static byte[] image(String name) throws IOException {
        int rgb = name.hashCode() & 0x7f7f7f;
        int width = 16, height = 9;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
            deflater.write(raw.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, body.length);
        out.write(typeBytes);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16 & 0xff);
        out.write(value >>> 8 & 0xff);
        out.write(value & 0xff);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
