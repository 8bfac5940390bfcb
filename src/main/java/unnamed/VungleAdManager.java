/*
 * Sets up VunglePub by passing the app's package name to init, and registers one listener that
 * turns ad events into broadcasts.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public final class VungleAdManager {
    public final VunglePub vunglePub = VunglePub.getInstance();
    /**
     * The listener reads context when an event arrives, not when it is built, so by then the
     * constructor has already assigned context.
     */
    public final EventListener eventListener = new EventListener() {

        public final void onAdUnavailable(String reason) {
        }

        // SHOW_ADS_CLOSED goes out for every view, and SHOW_ADS_COMPLETED_THANK_YOU follows only
        // for a completed view; onAdEnd also sends SHOW_ADS_CLOSED.
        public final void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
            context.sendBroadcast(new Intent("SHOW_ADS_CLOSED"));

            if (isCompletedView) {
                context.sendBroadcast(new Intent("SHOW_ADS_COMPLETED_THANK_YOU"));
            }
        }

        public final void onAdEnd(boolean onCache) {
            context.sendBroadcast(new Intent("SHOW_ADS_CLOSED"));
        }

        public final void onAdStart() {
        }

        public final void onAdPlayableChanged(boolean isAdPlayable) {
        }

    };
    Context context;

    public VungleAdManager(Context context) {
        this.context = context;
        vunglePub.init(context, context.getPackageName());
        // Clearing before setting leaves this listener as the one registered, even if listeners
        // were registered before.
        vunglePub.clearEventListeners();
        vunglePub.setEventListeners(eventListener);
    }

}
