/*
 * Drives FullscreenActivity, for ads registered by id, through ButtonUrlHandler and
 * InterstitialUrlHandler. A local AdServer serves the ads' click URL, and its /click redirects to
 * /landing. show() registers an Ad whose settings callback adds to closed and whose template
 * carries a 300 ms fade-out, then starts the activity with the ad's id. A new server is started
 * before each test and stopped after it.
 */
package unnamed;

import android.content.Intent;
import android.os.Looper;
import android.view.animation.AlphaAnimation;

import com.revmob.FullscreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullscreenAdTest {
    private AdServer server;
    /**
     * Adds up the settings callbacks of every ad shown in one test. JUnit makes a new instance for
     * each test, so it starts at 0.
     */
    private int closed;

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only the id, settings, the template (passed in two places) and the click URL vary. Every
     * other argument is a fixed filler.
     */
    private static Ad ad(String id, AdSettings settings, AdTemplate t, String clickUrl) {
        return new Ad(id, "n", false, settings, null, null, "t", null, null, null, null, t, t, "fullscreen", false,
                null, null, 0, 0, 0, 0, clickUrl, null, null, null, null, null, null, null, null, null, null, null,
                0, 0, null, null, null, 0, 0, 0, 0, null, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, 0, 0, false);
    }

    private FullscreenActivity show(String id, String clickUrl) {
        AlphaAnimation exit = new AlphaAnimation(1, 0);
        // The 300 ms fade is shorter than the one second the close test idles, so the activity
        // must have finished by then.
        exit.setDuration(300);
        Ad.register(ad(id, () -> closed++, new AdTemplate(exit), clickUrl));
        return Robolectric.buildActivity(FullscreenActivity.class, new Intent().putExtra("ad_id", id)).setup().get();
    }

    // the link task follows /click's redirect and opens the final address
    private void assertOpened(FullscreenActivity a) throws Exception {
        assertTrue(Phone.runUntil(5000, a::isFinishing));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.base + "/landing", view.getDataString());
    }

    @Test
    public void buttonCloseRunsExitAnimationThenFinishes() throws Exception {
        FullscreenActivity a = show("close-anim", null);
        ButtonUrlHandler h = new ButtonUrlHandler(a);
        assertTrue(h.onUrl("ad#close"));
        // Without a click URL, a close runs the callback at once but waits for the exit animation
        // before finishing.
        assertEquals(1, closed);
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.isFinishing());
        h.onUrl("ad#click");
        Phone.run(500);
        // Once the activity has finished, a click opens nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        FullscreenActivity noLink = show("click-no-link", null);
        new ButtonUrlHandler(noLink).onUrl("ad#click");
        // A click on an ad with no link still finishes the activity, but starts no other activity.
        assertTrue(Phone.runUntil(5000, noLink::isFinishing));
        assertNull(shadowOf(noLink).getNextStartedActivity());
    }

    @Test
    public void buttonCloseWithClickUrlFinishesAtOnce() {
        FullscreenActivity a = show("close-now", server.base + "/click");
        ButtonUrlHandler h = new ButtonUrlHandler(a);
        // Another page's URL is taken by the handler without finishing the activity.
        assertTrue(h.onUrl("http://other/page"));
        assertFalse(a.isFinishing());
        h.onUrl("ad#close");
        assertTrue(a.isFinishing());
        // With a click URL, a close finishes at once and empties the o container, with no
        // animation.
        assertEquals(0, a.o.getChildCount());
    }

    @Test
    public void buttonClickOpensLinkOnce() throws Exception {
        FullscreenActivity a = show("click", server.base + "/click");
        ButtonUrlHandler h = new ButtonUrlHandler(a);
        assertTrue(h.onUrl("ad#click"));
        assertOpened(a);
        h.onUrl("ad#close");
        // After a click has opened the link, a close does not run the callback and leaves o's two
        // children in place.
        assertEquals(0, closed);
        assertEquals(2, a.o.getChildCount());
    }

    @Test
    public void interstitialTitlesOtherUrlAndOpensLink() throws Exception {
        FullscreenActivity a = show("other", server.base + "/click");
        // The interstitial handler leaves another page's URL unhandled, but puts it in e's title
        // and opens the ad's link.
        assertFalse(new InterstitialUrlHandler(a).onUrl("http://other/page"));
        assertEquals("http://other/page", a.e.title);
        assertOpened(a);
        FullscreenActivity skipped = show("skip", server.base + "/click");
        // A URL containing inneractive-skip is handled, and the activity finishes at once.
        assertTrue(new InterstitialUrlHandler(skipped).onUrl("http://x/inneractive-skip"));
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void registryAndCampaignId() {
        Ad last = ad("http://ads.example/a?campaign_id=1&k=v&campaign_id=2", null, null, null);
        Ad.register(last);
        assertSame(last, Ad.find(last.getUniqueId()));
        Ad.unregister(last);
        assertNull(Ad.find(last.getUniqueId()));
        // campaign_id appears twice in the id, and the last value, "2", is the one returned.
        assertEquals("2", last.extractCampaignId());
        assertEquals("", ad("http://ads.example/a?k=v", null, null, null).extractCampaignId());
        // An id with no query, such as "ad-1", gives "Testing Mode" rather than "".
        assertEquals("Testing Mode", ad("ad-1", null, null, null).extractCampaignId());
    }
}
