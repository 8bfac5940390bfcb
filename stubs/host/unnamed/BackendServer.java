// Stand-in for the app's backend: HTTPS on 127.0.0.1:443 with the key of the certificate that the app bundles.
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer implements HttpHandler {
    private static BackendServer running;

    public final JSONObject data;
    // the user id of each ad watched, in order
    public final List<String> watchedAds = new ArrayList<>();

    private BackendServer(JSONObject data) {
        this.data = data;
    }

    /**
     * Starts the backend once; the hosts file (-Djdk.net.hosts.file) points the backend's host names here.
     */
    public static synchronized BackendServer start(JSONObject data) throws Exception {
        if (running == null) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("stubs/host/backend.p12")) {
                keyStore.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keys.init(keyStore, "changeit".toCharArray());
            // the JVM's own TLS fails under the host, whose first provider is Conscrypt
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            running = new BackendServer(data);
            try {
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.createContext("/", running);
                // each request on its own thread, so a client that stops halfway holds up no other
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
            } catch (BindException e) {
                // another class loader of this JVM started it already
            }
        }
        return running;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            request.write(buffer, 0, n);
        }
        JSONObject answer = new JSONObject();
        try {
            Map<String, String> form = GraphServer.query(request.toString("UTF-8"));
            String userId = form.get("user_id");
            switch (exchange.getRequestURI().getPath()) {
                case "/getPromotionsStatus.php":
                    JSONArray promotions = data.getJSONObject("promotions").optJSONArray(userId);
                    answer.put("code", "200").put("data", promotions == null ? new JSONArray() : promotions);
                    break;
                case "/addAdWatchingTransaction.php":
                    JSONObject credits = data.getJSONObject("credits");
                    if (!credits.has(userId)) {
                        answer.put("code", "404"); // no such user
                        break;
                    }
                    watchedAds.add(userId);
                    credits.put(userId, credits.optInt(userId) + data.getInt("credits_per_ad"));
                    answer.put("code", "200").put("credits", credits.getInt(userId));
                    break;
                default:
                    answer.put("code", "404");
            }
        } catch (Exception e) {
            answer = new JSONObject();
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
