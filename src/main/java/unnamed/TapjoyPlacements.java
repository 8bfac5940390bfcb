/*
 * Keeps two lazily created Tapjoy placements, a reward video and an offer wall, that share one
 * placement listener. That listener exists only after connectListener's onConnectSuccess runs.
 * Each placement captures placementListener when it is first created, so a getter called before
 * connection success builds a placement with a null listener that is never replaced. Nothing here
 * connects; connectListener is public so a caller can pass it on.
 */
package unnamed;

import android.content.Context;

import com.oblara.thumbsupfacebook.R;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

public class TapjoyPlacements {
    private final String TAG = TapjoyPlacements.class.getSimpleName();

    private TJPlacement offerWallPlacement;
    private TJPlacement rewardVideoPlacement;
    public Context context;
    public TJConnectListener connectListener = new TJConnectListener() {
        public final void onConnectFailure() {
        }

        public final void onConnectSuccess() {
            // Each success builds a new listener, and placements created earlier keep the one they
            // were given.
            placementListener = new TJPlacementListener() {
                public final void onContentDismiss(TJPlacement placement) {
                    // Requests new content as soon as shown content is dismissed, so the placement
                    // loads again for its next use.
                    placement.requestContent();
                }

                public final void onContentReady(TJPlacement placement) {
                }

                public final void onContentShow(TJPlacement placement) {
                }

                public final void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
                }

                public final void onRequestFailure(TJPlacement placement, TJError error) {
                }

                public final void onRequestSuccess(TJPlacement placement) {
                }

                public final void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
                }

            };
        }
    };
    TJPlacementListener placementListener;

    public TapjoyPlacements(Context context) {
        this.context = context;
    }

    /**
     * Created and requested only on the first call, using the ad space name from resources; later
     * calls return the same placement without a new request.
     */
    public final TJPlacement getRewardVideoPlacement() {
        if (rewardVideoPlacement == null) {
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

    public static void endSession() {
        Tapjoy.endSession();
    }
}
