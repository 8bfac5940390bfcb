package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Follows an ad's link through its redirects off the main thread, then opens the final address.
 */
public final class LinkLoadTask extends AsyncTask<Void, Void, String> {

    public interface LoadListener {
        void onComplete();
    }

    private final Activity activity;
    private final String url;
    private final LoadListener listener;

    public LinkLoadTask(Activity activity, LinkAd ad, AdSettings settings) {
        this(activity, ad.linkAnchor, null);
    }

    // A given url overrides the ad's own click url.
    public LinkLoadTask(Activity activity, Ad ad, AdSettings settings, LoadListener listener, String url) {
        this(activity, url != null ? url : ad.clickUrl, listener);
    }

    private LinkLoadTask(Activity activity, String url, LoadListener listener) {
        this.activity = activity;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected final String doInBackground(Void... params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.getResponseCode();
            // after the redirects were followed, the connection's url is the final address
            String address = conn.getURL().toString();
            conn.disconnect();
            return address;
        } catch (IOException e) {
            // a link that cannot be followed (another scheme, no network) is opened as it is
            return url;
        }
    }

    @Override
    protected final void onPostExecute(String address) {
        if (address != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
        }
        if (listener != null) {
            listener.onComplete();
        }
    }
}
