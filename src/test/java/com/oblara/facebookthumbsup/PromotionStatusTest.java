/*
 * Robolectric tests of the Promotion Status screen against a local BackendServer that serves
 * fixture promotions per user id. It also checks the certificate trust manager and HttpPostTask's
 * parameter handling. Each test builds a fresh MainActivity. open signs a user in directly through
 * LoginManager, skipping the Graph call, taps the drawer row and waits for loading to finish. A
 * test may change backend.data before calling open to shape what the server returns.
 */
package com.oblara.facebookthumbsup;

import android.view.View;
import android.widget.ListView;

import com.oblara.thumbsupfacebook.R;

import junit.framework.AssertionFailedError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import unnamed.BackendServer;
import unnamed.CertificateTrustManager;
import unnamed.GraphServer;
import unnamed.HttpPostTask;
import unnamed.LoginManager;
import unnamed.Phone;
import unnamed.Profile;
import unnamed.PromoteMeFragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromotionStatusTest {
    MainActivity activity;
    BackendServer backend;

    @Before
    public void start() throws Exception {
        // System properties are JVM-wide, so a token left by another test class is cleared before
        // the activity starts.
        System.clearProperty("facebook.token");
        backend = BackendServer.start(GraphServer.loadData());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // signs in as the user and opens Promotion Status from the drawer until its spinner hides
    ListView open(String userId) throws Exception {
        LoginManager.setUser(new Profile(userId, "Alice Example", ""));
        ListView drawer = (ListView) activity.findViewById(R.id.main_drawer_list);
        // Row 4 is Promotion Status in showScreen; the row view is passed as the clicked view.
        drawer.performItemClick(drawer.getAdapter().getView(4, null, drawer), 4, 4);
        // The spinner turning GONE marks the end of loading, for both a filled list and the
        // no-data case.
        assertTrue(Phone.runUntil(10000, () -> activity.findViewById(R.id.promote_status_spinner_container) != null
                && activity.findViewById(R.id.promote_status_spinner_container).getVisibility() == View.GONE));
        return (ListView) activity.findViewById(R.id.promotion_status_list_view);
    }

    @Test
    public void showsPromotionsAndOpensPromoteMe() throws Exception {
        ListView list = open("1000");
        // Three child rows, one per fixture promotion of user 1000.
        assertTrue(Phone.runUntil(2000, () -> list.getChildCount() == 3));
        // Each row shows the status, current over needed likes and the creation time: 40 / 100 is
        // still in progress, 50 / 50 is delivered and 25 / 20 is over delivered.
        assertEquals(Arrays.asList("In Progress", "40 / 100", "2026-12-01 10:00:00", "Delivered!", "50 / 50",
                "2026-12-02 10:00:00", "Over Delivered!", "25 / 20", "2026-12-03 10:00:00"), Phone.texts(list));
        // The register button on the status screen leads to Promote Me.
        activity.findViewById(R.id.promote_me_register_promotion_button).performClick();
        assertTrue(Phone.runUntil(5000, () -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_content) instanceof PromoteMeFragment));
    }

    @Test
    public void userWithoutPromotionsSeesNoData() throws Exception {
        ListView list = open("2000");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.promote_me_no_data_layout).getVisibility());
        // With no promotions, the list gets no adapter at all rather than an empty one.
        assertNull(list.getAdapter());
    }

    @Test
    public void promotionWithoutNeededLikesShowsInProgress() throws Exception {
        // Before the screen loads, adds a single promotion for user 3000 that carries no
        // needed-likes field.
        backend.data.getJSONObject("promotions").put("3000", new JSONArray().put(new JSONObject("{'id':'4',"
                + "'promotion_facebook_id':'3000_1','message':'New','thumbs':'','url':'','current_likes':5,'create_time':'0'}")));
        ListView list = open("3000");
        assertTrue(Phone.runUntil(2000, () -> list.getChildCount() == 1));
        // Without a needed count, the row reads 5 / 0 and stays In Progress even though 5 exceeds
        // 0.
        assertEquals(Arrays.asList("In Progress", "5 / 0"), Phone.texts(list).subList(0, 2));
    }

    @Test
    public void trustsOnlyTheBundledCertificate() throws Exception {
        CertificateTrustManager trust = new CertificateTrustManager();
        // The bundled backend certificate passes the check.
        trust.checkServerTrusted(new X509Certificate[]{(X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(MainActivity.openCertificate())}, "RSA");
        KeyStore cacerts = KeyStore.getInstance(new File(System.getProperty("java.home"), "lib/security/cacerts"), (char[]) null);
        // Any certificate from the JDK's default store, here its first entry, must be rejected
        // with IllegalArgumentException.
        X509Certificate foreign = (X509Certificate) cacerts.getCertificate(cacerts.aliases().nextElement());
        assertThrows(IllegalArgumentException.class, () -> trust.checkServerTrusted(new X509Certificate[]{foreign}, "RSA"));
    }

    @Test
    public void oddParameterCountFailsTheTaskUnheard() throws Exception {
        HttpPostTask<Object> task = new HttpPostTask<>(result -> fail("heard " + result));
        // Parameters follow the URL as name and value pairs; the unpaired email makes the count
        // odd.
        task.execute("https://api.promoter.example/getPromotionsStatus.php", "user_id", "1000", "email");
        // Assert.fail ends the task on its own thread: the callback never hears, not even null
        ExecutionException e = assertThrows(ExecutionException.class, task::get);
        assertTrue(e.getCause() instanceof AssertionFailedError);
        // Runs anything posted to the main looper, so a late callback would fail inside this test.
        shadowOf(getMainLooper()).idle();
    }
}
