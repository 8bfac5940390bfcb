// Stand-in for the Facebook SDK's GraphRequest: a real HTTP GET of <graph.url><path>?<parameters>&access_token=...
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import unnamed.BatchRequest;
import unnamed.GraphResponse;
import unnamed.HttpMethod;

/**
 * Each request runs on a new thread and calls back on the main looper; a failure yields null JSON,
 * not an error.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final Callback callback;

    /**
     * httpMethod is ignored: the SDK sends the given method, this stub always a GET.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.startsWith("/") ? graphPath : "/" + graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public final void executeAsync() {
        execute(null);
    }

    /**
     * Runs every request of the batch; the batch hears of each one after its callback.
     */
    public static void executeBatchAsync(BatchRequest batch) {
        // Each request is its own HTTP call, where the SDK sends a batch as one.
        for (GraphRequest request : batch.requests) {
            request.execute(batch);
        }
    }

    private void execute(final BatchRequest batch) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = new GraphResponse(fetch());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted(response);
                        if (batch != null) {
                            batch.onRequestCompleted();
                        }
                    }
                });
            }
        }).start();
    }

    // the parsed answer, or null when the request or the parsing fails
    private JSONObject fetch() {
        try {
            StringBuilder url = new StringBuilder(System.getProperty("graph.url", "https://graph.facebook.com"))
                    .append(graphPath).append('?');
            for (String key : parameters.keySet()) {
                url.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8")).append('&');
            }
            url.append("access_token=").append(accessToken == null ? "" : URLEncoder.encode(accessToken.getToken(), "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return new JSONObject(body.toString("UTF-8"));
            }
        } catch (Exception e) {
            return null;
        }
    }
}
