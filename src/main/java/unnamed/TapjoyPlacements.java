package unnamed;

import android.content.Context;

import com.oblara.thumbsupfacebook.R;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

/**
 * Creates the reward video and offer wall placements lazily and requests their content on first
 * access.
 */
public class TapjoyPlacements {
    private final String TAG = TapjoyPlacements.class.getSimpleName();

    private TJPlacement offerWallPlacement;
    private TJPlacement rewardVideoPlacement;
    public Context context;
    public TJConnectListener connectListener;
    TJPlacementListener placementListener;

    public TapjoyPlacements(Context context) {
        this.context = context;
    }

    public final TJPlacement getRewardVideoPlacement() {
        if (rewardVideoPlacement == null) {
            // The listener is captured when the placement is built. Placements created before
            // placementListener is set keep whatever value the field held then.
            rewardVideoPlacement = new TJPlacement(context, context.getString(R.string.tapjoy_reward_video_ad_space), placementListener);
            rewardVideoPlacement.requestContent();
        }

        return rewardVideoPlacement;
    }

    public final TJPlacement getOfferWallPlacement() {
        if (offerWallPlacement == null) {
            offerWallPlacement = new TJPlacement(context, context.getString(R.string.tapjoy_offer_wall_ad_space), placementListener);
            offerWallPlacement.requestContent();
        }

        return offerWallPlacement;
    }

    /**
     * Static, so it ends the Tapjoy session regardless of any instance.
     */
    public static void endSession() {
        Tapjoy.endSession();
    }
}
