/*
 * Checks LinkLoader against a local AdServer whose /click redirects to /landing. Whether the link
 * is loaded before or after show() is called, the anchor's link must open once and a single
 * impression for button b1 must reach the server. Another show() after that does nothing. An
 * answer without links loads no link and sends no impression. Each test gets a new server,
 * activity and loader.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkLoaderTest {
    private AdServer server;
    private Activity activity;
    private LinkLoader loader;

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument stays null in every test.
        loader = new LinkLoader(activity, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // one impression of button b1, and the anchor's link (redirected to /landing) opened
    private void assertShownOnce() throws Exception {
        assertTrue(Phone.runUntil(5000, () -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.base + "/landing", view.getDataString());
        // Impressions arrive on the server's queue, and the wait for the first one can take up to
        // five seconds.
        assertTrue(server.impressions.poll(5, SECONDS).contains("id=b1"));
        loader.show();
        Phone.run(500);
        // After 500 ms, a further show() has added no impression and started no activity.
        assertNull(server.impressions.poll());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loadThenShow() throws Exception {
        loader.loadLink("r1");
        assertTrue(Phone.runUntil(5000, () -> loader.link != null));
        loader.show();
        assertShownOnce();
    }

    @Test
    public void showBeforeLoadIsRemembered() throws Exception {
        // show() comes first, and the load that follows must still open the link without another
        // call.
        loader.show();
        loader.loadLink("r1");
        assertShownOnce();
    }

    @Test
    public void answerWithoutLinksLoadsNothing() throws Exception {
        // The answer has only an anchor, with no links, though it asks for an impression.
        server.answer = "{\"anchor\":{\"button_id\":\"b1\",\"auto_open\":false,\"impression\":true}}";
        loader.show();
        loader.loadLink("r1");
        Phone.run(1000);
        assertNull(loader.link);
        assertNull(server.impressions.poll());
    }
}
