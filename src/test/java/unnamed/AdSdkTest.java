/*
 * Exercises the app's wrappers around two ad SDKs inside the Robolectric application. The Vungle
 * test registers a receiver for the thank-you and closed actions, plays an ad through
 * VungleAdManager's player, and idles the main looper so the receiver gets the broadcasts. The
 * Tapjoy test takes the offer-wall placement before connecting with TapjoyPlacements' connect
 * listener. After the connection, a fetched placement must carry a listener, while the earlier one
 * must not. Showing content must leave work queued on the main looper.
 */
package unnamed;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void vungleCompletedViewBroadcastsThankYouAndClosed() {
        final List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter("SHOW_ADS_COMPLETED_THANK_YOU");
        filter.addAction("SHOW_ADS_CLOSED");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);

        new VungleAdManager(app).vunglePub.playAd();
        // Broadcasts to a receiver registered in code are delivered on the main looper, so nothing
        // reaches received until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(received.contains("SHOW_ADS_COMPLETED_THANK_YOU"));
        assertTrue(received.contains("SHOW_ADS_CLOSED"));
    }

    @Test
    public void tapjoyConnectInstallsListenerAndDismissalRequestsContentAgain() {
        TapjoyPlacements placements = new TapjoyPlacements(app);
        TJPlacement beforeConnect = placements.getOfferWallPlacement();
        Tapjoy.connect(app, app.getPackageName(), placements.connectListener);
        shadowOf(Looper.getMainLooper()).idle();

        // A placement taken before the connect finished does not get the listener afterwards.
        assertNull(beforeConnect.getListener());
        TJPlacement video = placements.getRewardVideoPlacement();
        assertEquals("RewardVideo", video.getName());
        assertNotNull(video.getListener());
        // The looper is drained first, so anything still pending after showContent was queued by
        // that call.
        shadowOf(Looper.getMainLooper()).idle();
        video.showContent();
        // the dismissal's content request waits on the main looper
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
