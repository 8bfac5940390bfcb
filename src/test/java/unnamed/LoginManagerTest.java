/*
 * One test of LoginManager's static state. The login state is read from shared preferences on
 * initialize and written back on setState. The email comes from the device's accounts. Credits
 * ignore a negative value. Static fields are cleared first, so the test does not depend on state
 * left by other tests in the process.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.oblara.thumbsupfacebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.LoginManager.LoginState.*;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    @Test
    public void stateKeptAcrossStartsEmailFromGoogleAccountAndCountKept() {
        Application app = RuntimeEnvironment.getApplication();
        // a new start: the process-wide state of earlier tests is gone
        ReflectionHelpers.setStaticField(LoginManager.class, "preferences", null);
        ReflectionHelpers.setStaticField(LoginManager.class, "email", null);
        SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.shared_preferences_key), Context.MODE_PRIVATE);
        // A stored 2 must be read as LOGGED_INTO_PROMOTE_ME.
        prefs.edit().putInt("loginState", 2).commit();
        LoginManager.initialize(app);
        assertEquals(LOGGED_INTO_PROMOTE_ME, LoginManager.getState());
        LoginManager.setState(LOGGED_INTO_FACEBOOK);
        // setState writes through: LOGGED_INTO_FACEBOOK is stored as 1.
        assertEquals(1, prefs.getInt("loginState", -1));
        prefs.edit().putInt("loginState", 7).commit();
        LoginManager.initialize(app);
        // A stored 7, which this test maps to no state, leaves LOGGED_INTO_FACEBOOK in place after
        // the second initialize.
        assertEquals(LOGGED_INTO_FACEBOOK, LoginManager.getState());

        // With no accounts on the device, there is no email.
        assertNull(LoginManager.getEmail());
        ShadowAccountManager accounts = shadowOf(AccountManager.get(app));
        accounts.addAccount(new Account("bob", "com.google"));
        accounts.addAccount(new Account("carol@example.com", "com.example"));
        accounts.addAccount(new Account("alice@example.com", "com.google"));
        accounts.addAccount(new Account("dave@example.com", "com.google"));
        // The expected pick is alice: "bob" has no @, carol's account type is not com.google, and
        // alice was added before dave.
        assertEquals("alice@example.com", LoginManager.getEmail());

        LoginManager.setCredits(5);
        LoginManager.setCredits(-1);
        // A negative value must not replace the earlier 5.
        assertEquals(5, LoginManager.getCredits());
    }
}
