/*
 * Checks connectivity on a new background thread and reports through a callback. The check passes
 * only when an active network exists and an HTTP request to a public site answers 200 within the
 * timeouts. Both callbacks run on that background thread, not on the caller's.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class InternetChecker {

	public static interface InternetCallback {
		void onSuccess();

		void onFailure();
	}

	private static final String logTag = InternetChecker.class.getSimpleName();

	public static void checkInternetAsync(final Context context, final InternetCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager
						.getActiveNetworkInfo();

				// Without an active network, no request is made and onFailure is reported
				// directly.
				if (networkInfo != null) {
					HttpURLConnection urlc = null;
					try {
						urlc = (HttpURLConnection) new URL(
								"http://www.google.com").openConnection();
						urlc.setRequestProperty("User-Agent", "Test");
						urlc.setRequestProperty("Connection", "close");
						// Connect and read each time out after ten seconds, given in milliseconds.
						urlc.setConnectTimeout(10000);
						urlc.setReadTimeout(10000);
						urlc.connect();
						// Any status other than 200 falls through to onFailure. The early return
						// keeps onFailure from firing after onSuccess.
						if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
							callback.onSuccess();
							return;
						}

					} catch (IOException e) {
						// an unreachable host counts as no connection
					} finally {
						if (urlc != null) {
							urlc.disconnect();
						}
					}
				}
				callback.onFailure();
			}
		}).start();
	}
}
