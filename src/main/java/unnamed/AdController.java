/*
 * Runs a rewarded-video ad cycle and reports each completed view to a backend. Construction starts
 * an AdSdk session whose start callback calls loadAd, and a loaded ad sets adReady. A completed
 * video sends broadcasts, calls AdQuota.onAdWatched and posts a transaction with the logged-in
 * user's details, then clears adReady and loads a fresh placement. One lazily built listener
 * serves the session and every placement.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oblara.thumbsupfacebook.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AdController {
    private static final String TAG = AdController.class.getSimpleName();
    private Context context;
    public boolean adReady = false;
    public RewardedVideoAd placement;
    private AdSdk session;
    private AdEventListener listener;

    /**
     * The context must be an Activity, since it is cast here and in loadAd; any other context
     * throws ClassCastException.
     */
    public AdController(Context context) {
        this.context = context;
        session = AdSdk.startSession((Activity) context, getListener());
    }

    public final void loadAd() {
        placement = AdSdk.createRewardedVideo((Activity) context, getListener());
        placement.load(context.getString(R.string.revmob_placement_name), 3);
    }

    /**
     * Built once and reused, so the session and each new placement report through the same
     * callbacks.
     */
    private AdEventListener getListener() {
        if (listener == null) {
            listener = new AdEventListener() {
                @Override
                public final void onSessionStarted() {
                    loadAd();
                }

                @Override
                public final void onAdLoaded() {
                    adReady = true;
                }

                @Override
                public final void onRewardedVideoCompleted() {
                    context.sendBroadcast(new Intent("SHOW_ADS_CLOSED"));
                    context.sendBroadcast(new Intent("START_UPDATING_CREDITS"));
                    AdQuota.onAdWatched();

                    // The array holds the endpoint followed by alternating field names and values;
                    // ad_type carries TAG, the simple class name.
                    HttpPostTask submitAdComplete = new HttpPostTask<>(new JsonCallback() {
                        @Override
                        public final void onResult(Object response) {
                            JSONObject jsonObject = (JSONObject) response;
                            try {
                                // Only a code equal to the string 200 counts as accepted. A null
                                // response, another code, or a missing code key (which throws
                                // JSONException) each send the failed-submit broadcast. A missing
                                // credits value is stored as -1.
                                if (jsonObject != null && "200".equals(jsonObject.getString("code"))) {
                                    context.sendBroadcast(new Intent("SHOW_ADS_COMPLETED_THANK_YOU"));
                                    LoginManager.setCredits(jsonObject.optInt("credits", -1));
                                } else {
                                    context.sendBroadcast(new Intent("SHOW_ADS_COMPLETED_FAILED_SUBMIT_TO_SERVER"));
                                }

                            } catch (JSONException e) {
                                context.sendBroadcast(new Intent("SHOW_ADS_COMPLETED_FAILED_SUBMIT_TO_SERVER"));
                            }
                            // Sent after either outcome, so credits refresh whether or not the
                            // server accepted the view.
                            context.sendBroadcast(new Intent("UPDATE_CREDITS"));
                        }
                    });

                    submitAdComplete.execute(new String[]{"https://api.app-backend.example/addAdWatchingTransaction.php",
                            "email", LoginManager.getEmail(),
                            "login_secret", LoginManager.getLoginSecret(),
                            "user_id", LoginManager.getUserId(),
                            "ad_type", TAG
                    });

                    adReady = false;
                    loadAd();
                }

                @Override
                public final void onAdDisplayed() {
                    context.sendBroadcast(new Intent("SHOW_ADS"));
                }

                @Override
                public final void onAdDismissed() {
                    context.sendBroadcast(new Intent("SHOW_ADS_CLOSED"));
                }
            };
        }
        return listener;
    }
}
