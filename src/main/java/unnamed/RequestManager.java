/*
 * Sends form-encoded POSTs to the ad server and builds its URLs. Each request runs on a fresh
 * thread, and its body is handed to a LinkParser on that same thread, so a parser has to move to
 * the main thread itself before touching views. I/O and JSON failures are printed and swallowed,
 * and the parser is then not called.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;

/**
 * Talks to the ad server, whose base address is the setting ad.server.url.
 */
public final class RequestManager {

    private static RequestManager instance;

    // the app's token at the ad server
    public String token = System.getProperty("ad.token", "");

    /**
     * Lazily created singleton; synchronized so concurrent first calls get the same instance.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Starts from the ad.server.url property, appends unit and action as path segments, then adds
     * token, id and testing as query parameters encoded by Uri.Builder; unit link with action
     * impressions gives base/link/impressions?token=…&id=…&testing=false.
     */
    public static String buildUrl(String unit, String action, String token, String id, boolean testing) {
        return Uri.parse(System.getProperty("ad.server.url", "https://ads.ad-server.example")).buildUpon()
                .appendPath(unit).appendPath(action)
                .appendQueryParameter("token", token)
                .appendQueryParameter("id", id)
                .appendQueryParameter("testing", String.valueOf(testing))
                .build().toString();
    }

    /**
     * POSTs the params on a new thread and hands the answer to the parser on that thread.
     */
    public final void request(final String url, final String params, final LinkParser parser) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = post(url, params);
                    // A null parser means fire and forget, which is how reportImpression uses it.
                    if (parser != null) {
                        parser.parse(body);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A null url, which LinkAd.getImpressionUrl returns when impressions are not wanted, sends
     * nothing.
     */
    public final void reportImpression(String url, String params) {
        if (url != null) {
            request(url, params, null);
        }
    }

    private static String post(String url, String params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Enabling output makes HttpURLConnection send a POST with the params as its body.
        conn.setDoOutput(true);
        OutputStream os = conn.getOutputStream();
        os.write(params.getBytes("UTF-8"));
        os.close();
        // The \A delimiter makes the whole stream one token; an empty body yields no token, hence
        // the empty string.
        Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return body;
    }
}
