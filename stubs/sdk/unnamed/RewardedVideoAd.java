// Stand-in for the RevMob SDK's rewarded video: loads a pretend video (reported on the main looper), shows it once per load.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd {
    private final AdEventListener listener;
    private boolean loaded;

    RewardedVideoAd(AdEventListener listener) {
        this.listener = listener;
    }

    public void load(String placement, int unused) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    /** Plays the loaded video to the end and closes it; does nothing when none is loaded. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        listener.onAdDisplayed();
        listener.onRewardedVideoCompleted();
        listener.onAdDismissed();
    }
}
