package unnamed;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

/**
 * Connect callback that installs the placement listener. Until onConnectSuccess runs,
 * placementListener stays unset.
 */
public final class TapjoyPlacements$1 implements TJConnectListener {
    final TapjoyPlacements tapjoyPlacements;

    public TapjoyPlacements$1(TapjoyPlacements tapjoyplacements) {
        tapjoyPlacements = tapjoyplacements;
    }

    /**
     * A failed connect leaves placementListener unset.
     */
    public final void onConnectFailure() {
    }

    public final void onConnectSuccess() {
        tapjoyPlacements.placementListener = new TJPlacementListener() {
            public final void onContentDismiss(TJPlacement placement) {
                // Request new content after each dismissal so the same placement is ready for its
                // next show.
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
}
