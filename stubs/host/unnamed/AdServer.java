// Stands for the ad server: answers the link-anchor request, records impression reports.
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * HTTP on 127.0.0.1 at a free port, set as ad.server.url. /link/anchors answers {@link #answer},
 * /link/impressions records each report's query, /click redirects to /landing.
 */
final class AdServer {
    final String base;
    final BlockingQueue<String> impressions = new LinkedBlockingQueue<>();
    volatile String answer;
    private final HttpServer server;

    AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        answer = "{\"anchor\":{\"button_id\":\"b1\",\"auto_open\":false,\"impression\":true,\"links\":["
                + "{\"rel\":\"image\",\"href\":\"" + base + "/button.png\"},"
                + "{\"rel\":\"anchor\",\"href\":\"" + base + "/click\"}]}}";
        server.createContext("/link/anchors", ex -> reply(ex, 200, answer));
        server.createContext("/link/impressions", ex -> {
            impressions.add(ex.getRequestURI().getQuery());
            reply(ex, 200, "");
        });
        server.createContext("/click", ex -> {
            ex.getResponseHeaders().set("Location", base + "/landing");
            reply(ex, 302, "");
        });
        server.start();
        System.setProperty("ad.server.url", base);
    }

    void stop() {
        server.stop(0);
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
