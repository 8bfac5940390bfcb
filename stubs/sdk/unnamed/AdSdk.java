// Stand-in for the RevMob SDK's session: starts at once (nothing is fetched), reported on the main looper.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdSdk {

    public static AdSdk startSession(Activity activity, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSessionStarted();
            }
        });
        return new AdSdk();
    }

    public static RewardedVideoAd createRewardedVideo(Activity activity, AdEventListener listener) {
        return new RewardedVideoAd(listener);
    }
}
