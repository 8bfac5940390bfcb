// Stand-in for the Facebook Graph API server: serves the data file's user, posts, photos and pictures over HTTP on 127.0.0.1.
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class GraphServer implements HttpHandler {
    public final String base;
    private final HttpServer server;
    private final JSONObject data;
    // how long /me takes to answer, as on a slow network
    public volatile long meDelay;

    /**
     * Starts on a free port and points the app's setting graph.url at it.
     */
    public GraphServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("graph.url", base);
    }

    // the data file named by the setting data.file
    public static JSONObject loadData() throws IOException, JSONException {
        String file = System.getProperty("data.file", "stubs/host/data.json");
        return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/pictures/")) {
            picture(exchange, path.substring("/pictures/".length()));
            return;
        }
        if (path.equals("/me")) {
            try {
                Thread.sleep(meDelay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        JSONObject answer;
        try {
            // No access_token is read, unlike the Graph API, which answers with an error when a
            // request has no valid token.
            answer = answer(path, query(exchange.getRequestURI().getRawQuery()));
        } catch (Exception e) {
            answer = null;
        }
        // The error holds only a message, while Graph API errors also carry a type and a code.
        byte[] body = (answer == null ? "{\"error\":{\"message\":\"Unknown path\"}}" : answer.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    // a user's picture: a small PNG of one colour, with a hue of its own for each id
    private static void picture(HttpExchange exchange, String id) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.getHSBColor((float) ((id.hashCode() & 0x7fffffff) * 0.618033988749895 % 1), 0.6f, 0.85f));
        graphics.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        exchange.getResponseBody().write(png.toByteArray());
        exchange.close();
    }

    private JSONObject answer(String path, Map<String, String> query) throws Exception {
        String[] parts = path.split("/");
        String userId = data.getJSONObject("user").getString("id");
        String id = parts[1].equals("me") ? userId : parts[1];
        if (parts.length == 2 && id.equals(userId)) {
            return new JSONObject().put("id", id).put("name", data.getJSONObject("user").getString("name"))
                    .put("picture", picture(id));
        }
        if (parts.length != 3) {
            return null;
        }
        if (parts[2].equals("posts") || parts[2].equals("photos")) {
            return id.equals(userId) ? page(path, parts[2], query) : null;
        }
        JSONObject item = find(id);
        JSONObject edge = parts[2].equals("likes") ? likes(item) : comments(item);
        // total_count is just the number of entries listed, where the Graph API counts across all
        // pages.
        return edge.put("summary", new JSONObject().put("total_count", edge.getJSONArray("data").length()));
    }

    // one page of the user's posts or photos since the date given, with an absolute link to the next
    private JSONObject page(String path, String edge, Map<String, String> query) throws Exception {
        JSONArray all = data.getJSONArray(edge);
        JSONArray matching = new JSONArray();
        // Only yyyy-MM-dd is parsed here. Other forms the Graph API takes, such as a Unix
        // timestamp, throw, and handle then gives the 404 answer.
        Date since = query.containsKey("since") ? day().parse(query.get("since")) : new Date(0);
        for (int i = 0; i < all.length(); i++) {
            if (!created(all.getJSONObject(i)).before(since)) {
                matching.put(all.getJSONObject(i));
            }
        }
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : data.getInt("page_size");
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        JSONArray items = new JSONArray();
        for (int i = offset; i < Math.min(offset + limit, matching.length()); i++) {
            items.put(render(matching.getJSONObject(i)));
        }
        JSONObject answer = new JSONObject().put("data", items);
        if (offset + limit < matching.length()) {
            query.put("offset", String.valueOf(offset + limit));
            StringBuilder next = new StringBuilder(base).append(path).append('?');
            for (Map.Entry<String, String> entry : query.entrySet()) {
                next.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
            }
            answer.put("paging", new JSONObject().put("next", next.substring(0, next.length() - 1)));
        }
        return answer;
    }

    private JSONObject render(JSONObject item) throws Exception {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject post = new JSONObject().put("id", item.getString("id")).put("type", item.getString("type"))
                .put("message", item.getString("message")).put("created_time", iso.format(created(item)));
        if (item.has("full_picture")) {
            post.put("full_picture", item.getString("full_picture")).put("picture", item.getString("full_picture"));
        }
        edge(post, "likes", likes(item));
        edge(post, "comments", comments(item));
        return post;
    }

    // as the Graph API does, an edge without data is left out, and one with data has paging cursors
    private static void edge(JSONObject post, String name, JSONObject edge) throws JSONException {
        if (edge.getJSONArray("data").length() > 0) {
            // Only an after cursor is given, always the fixed value end, where the Graph API gives
            // before and after cursors that point into the data.
            post.put(name, edge.put("paging", new JSONObject().put("cursors", new JSONObject().put("after", "end"))));
        }
    }

    private JSONObject likes(JSONObject item) throws JSONException {
        JSONArray ids = item.getJSONArray("likes");
        JSONArray likes = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            likes.put(new JSONObject().put("id", ids.getString(i)).put("name", name(ids.getString(i)))
                    .put("pic_large", base + "/pictures/" + ids.getString(i)));
        }
        return new JSONObject().put("data", likes);
    }

    private JSONObject comments(JSONObject item) throws JSONException {
        JSONArray ids = item.getJSONArray("comments");
        JSONArray comments = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            comments.put(new JSONObject().put("id", item.getString("id") + "_c" + i).put("from", new JSONObject()
                    .put("id", ids.getString(i)).put("name", name(ids.getString(i))).put("picture", picture(ids.getString(i)))));
        }
        return new JSONObject().put("data", comments);
    }

    private JSONObject picture(String id) throws JSONException {
        // Only url is set, while the Graph API's picture data also has height, width and
        // is_silhouette.
        return new JSONObject().put("data", new JSONObject().put("url", base + "/pictures/" + id));
    }

    private String name(String id) throws JSONException {
        JSONObject user = data.getJSONObject("user");
        return id.equals(user.getString("id")) ? user.getString("name") : data.getJSONObject("friends").getString(id);
    }

    private JSONObject find(String id) throws JSONException {
        for (String edge : new String[]{"posts", "photos"}) {
            for (int i = 0; i < data.getJSONArray(edge).length(); i++) {
                if (data.getJSONArray(edge).getJSONObject(i).getString("id").equals(id)) {
                    return data.getJSONArray(edge).getJSONObject(i);
                }
            }
        }
        throw new JSONException("No item " + id);
    }

    private static Date created(JSONObject item) throws JSONException {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -item.getInt("age_days"));
        return calendar.getTime();
    }

    private static SimpleDateFormat day() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return query;
    }
}
