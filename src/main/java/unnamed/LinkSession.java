package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

final class LinkSession {

    static boolean requested = false;

    /**
     * The form-encoded parameters that describe the app and the device to the ad server.
     */
    static String getParams(Activity activity) {
        return new Uri.Builder()
                .appendQueryParameter("app", activity.getPackageName())
                .appendQueryParameter("model", Build.MODEL)
                .appendQueryParameter("os_version", Build.VERSION.RELEASE)
                .appendQueryParameter("locale", Locale.getDefault().toString())
                .build().getEncodedQuery();
    }
}
