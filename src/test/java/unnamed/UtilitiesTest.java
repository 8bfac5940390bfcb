/*
 * Checks three utilities under Robolectric. It covers the AES helper's round trip, its
 * pass-through cases and its off switch. It runs the asynchronous internet check against a local
 * HTTP server on port 80 whose status code the test changes between calls. It checks the random
 * string generator's length, alphabet and variation.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aesRoundTripShortTextAndDisabled() {
        AesCipher cipher = new AesCipher();
        String encrypted = AesCipher.encrypt("thumbs up from alice");
        assertNotEquals("thumbs up from alice", encrypted);
        assertEquals("thumbs up from alice", cipher.decrypt(encrypted));
        assertEquals("shorter than 24 chars", cipher.decrypt("shorter than 24 chars"));
        assertNull(cipher.decrypt(encrypted.substring(0, 24))); // cut short: it does not decrypt
        // AppConfig.enabled is static and shared, so the finally restores it; left false, later
        // tests on this class loader would run with encryption off.
        AppConfig.enabled = false;
        try {
            assertEquals("thumbs up from alice", AesCipher.encrypt("thumbs up from alice"));
            // While disabled, decrypt returns even real ciphertext unchanged.
            assertEquals(encrypted, cipher.decrypt(encrypted));
        } finally {
            AppConfig.enabled = true;
        }
    }

    @Test
    public void internetCheckSucceedsOnlyOnHttp200() throws Exception {
        // A one-element array lets the handler lambda read the status the test changes later.
        final int[] code = {200};
        HttpServer google = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        google.createContext("/", exchange -> {
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(code[0], -1);
            exchange.close();
        });
        google.start();
        try {
            assertEquals("success", check());
            code[0] = 204;
            assertEquals("failure", check());
            code[0] = 200;
            // With no active network the check gives failure while the server still answers 200.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            assertEquals("failure", check());
        } finally {
            google.stop(0);
        }
    }

    private String check() throws Exception {
        final CompletableFuture<String> result = new CompletableFuture<>();
        InternetChecker.checkInternetAsync(app, new InternetChecker.InternetCallback() {
            public void onSuccess() {
                result.complete("success");
            }

            public void onFailure() {
                result.complete("failure");
            }
        });
        // The timeout turns a callback that never comes into a TimeoutException instead of a hung
        // test.
        return result.get(30, TimeUnit.SECONDS);
    }

    @Test
    public void randomStringsAre64AlphabetCharsAndDiffer() {
        String first = RandomStringGenerator.generate();
        assertTrue(first.matches("[a-zA-Z0-9]{64}"));
        assertNotEquals(first, RandomStringGenerator.generate());
    }
}
