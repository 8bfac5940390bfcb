/*
 * Checks AdQuota's refill clock against Robolectric's shadow clock, and checks that a
 * CreditProduct takes its credits from the digits of its product id. Once spent to zero, the quota
 * shows a 12:00 countdown and gains back one ad every twelve minutes, up to five.
 */
package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;

// instrumented, the app's System.currentTimeMillis() follows Robolectric's clock
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "unnamed")
public class AdQuotaTest {

    @Test
    public void oneAdComesBackEveryTwelveMinutes() {
        while (AdQuota.getRemainingAdQuota() > 0) AdQuota.onAdWatched();
        assertEquals("12:00", AdQuota.getRefreshCountdownText());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        assertEquals(0, AdQuota.getRemainingAdQuota());
        // After 11 of 12 minutes, the quota is still 0 and the countdown has one minute left.
        assertEquals("01:00", AdQuota.getRefreshCountdownText());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        assertEquals(1, AdQuota.getRemainingAdQuota());
        // When the twelfth minute adds an ad, the countdown starts again at 12:00.
        assertEquals("12:00", AdQuota.getRefreshCountdownText());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(48));
        // 48 minutes is four more twelve-minute steps, so 1 + 4 gives the full 5.
        assertEquals(5, AdQuota.getRemainingAdQuota());
    }

    @Test
    public void productCreditsComeFromItsId() {
        // The id "00100000_credits" gives 100000 credits. The price plays no part.
        assertEquals(100000, new CreditProduct("00100000_credits", "$99.99", "", "", "USD").credits);
    }
}
