/*
 * Holds the signed-in user's data in static fields shared across the app: login state, profile, a
 * CountedText giving the login secret and credits, and a cached email. initialize must run first
 * to store a context. Until then, setState changes only memory and nothing is persisted. The login
 * state is saved to shared preferences as the enum ordinal and restored from it by initialize.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;

import com.oblara.thumbsupfacebook.R;

import java.util.regex.Pattern;

public class LoginManager {

	private static final String logTag = LoginManager.class.getSimpleName();
	private static Context appContext;
	private static SharedPreferences preferences;

	private static String email;
	private static int retryCount = 3;
	private static CountedText account = new CountedText();
	private static Profile user = new Profile();
	private static boolean userChanged = false;
	/**
	 * Starts as logged out; initialize may replace it with the saved value.
	 */
	private static LoginState state = LoginState.LOGGED_OUT;

	public static void setState(LoginState s) {
		state = s;

		// Preferences are opened lazily, here or in initialize, whichever runs first with a
		// context.
		if (appContext != null) {
			if (preferences == null) {
				preferences = appContext.getSharedPreferences(
						appContext.getString(R.string.shared_preferences_key),
						Context.MODE_PRIVATE);
			}

			SharedPreferences.Editor editor = preferences.edit();
			// The state is stored as its ordinal, so reordering the LoginState constants would
			// change what saved values mean when they are restored.
			editor.putInt("loginState", s.ordinal());
			editor.commit();
		}
	}

	public static LoginState getState() {
		return state;
	}

	public static void initialize(Context context) {
		appContext = context;

		if (preferences == null) {
			preferences = context.getSharedPreferences(
					context.getString(R.string.shared_preferences_key),
					Context.MODE_PRIVATE);
		}
		// A missing key reads as 0, which means logged out. Values other than 0, 1 or 2 leave the
		// state unchanged. Restoring through setState writes the same value back.
		switch (preferences.getInt("loginState", 0)) {
		case 0:
			setState(LoginState.LOGGED_OUT);
			break;
		case 1:
			setState(LoginState.LOGGED_INTO_FACEBOOK);
			break;
		case 2:
			setState(LoginState.LOGGED_INTO_PROMOTE_ME);
			break;
		}
	}

	public static String getUserId() {
		return user.getId();
	}

	public static String getLoginSecret() {
		return account.text;
	}

	public static int getCredits() {
		return account.count;
	}

	public static boolean isAvailable() {
		return true;
	}

	public static String getEmail() {
		// The lookup runs only while email is null and a context is set. It picks the first
		// account of type com.google whose name matches the email pattern.
		if (email == null && appContext != null) {
			String result = null;
			if (StringUtils.isEmpty(email)) {
				Pattern emailPattern = Patterns.EMAIL_ADDRESS;
				AccountManager accountManager = AccountManager
						.get(appContext);
				Account[] accounts = accountManager.getAccounts();
				for (Account account : accounts) {
					if (account.type.equals("com.google")
							&& emailPattern.matcher(account.name).matches()) {
						email = account.name;
						result = account.name;
						break;
					}
				}
			}
			// result is assigned again even when no account matched, so a failed lookup leaves
			// email null and the next call searches the accounts again.
			email = result;
		}

		return email;
	}

	public static void setCredits(int credits) {
		// A value of -1 is ignored, so passing -1 keeps the current credit count.
		if (credits != -1) {
			account.count = credits;
		}
	}

	public static void setUser(Profile profile) {
		user = profile;
		// The flag stays set until clearUserChanged is called.
		userChanged = true;
	}

	public static String getUserPictureUrl() {
		return user.getPictureUrl();
	}

	public static String getUserName() {
		return user.getName();
	}

	public static boolean isUserChanged() {
		return userChanged;
	}

	public static void clearUserChanged() {
		userChanged = false;
	}

	public static enum LoginState {
		LOGGED_OUT, LOGGED_INTO_FACEBOOK, LOGGED_INTO_PROMOTE_ME
	}
}
