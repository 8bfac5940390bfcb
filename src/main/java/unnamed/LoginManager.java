package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;

import com.oblara.thumbsupfacebook.R;

import java.util.regex.Pattern;

/**
 * Static, process-wide login state. Only the LoginState ordinal is persisted.
 */
public class LoginManager {

	private static final String logTag = LoginManager.class.getSimpleName();
	private static Context appContext;
	private static SharedPreferences preferences;

	private static String email;
	private static int retryCount = 3;
	private static CountedText profile = new CountedText();
	private static Profile tokenStore = new Profile();
	private static boolean tokenChanged = false;
	private static LoginState state = LoginState.LOGGED_OUT;

	/**
	 * The in-memory state always changes. It is written to preferences only once a context has
	 * been set.
	 */
	public static void setState(LoginState s) {
		state = s;

		if (appContext != null) {
			if (preferences == null) {
				preferences = appContext.getSharedPreferences(
						appContext.getString(R.string.shared_preferences_key),
						Context.MODE_PRIVATE);
			}

			SharedPreferences.Editor editor = preferences.edit();
			// This stores the ordinal, so reordering LoginState changes what saved values mean.
			editor.putInt("loginState", s.ordinal());
			// commit writes synchronously before returning.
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
		// A stored value outside 0 to 2 leaves the state as it was. A known value is written back
		// unchanged by setState.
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

	public static String getAccessToken() {
		return tokenStore.getId();
	}

	public static String getRefreshToken() {
		return tokenStore.getId();
	}

	public static String getProfileName() {
		return profile.text;
	}

	public static int getProfileCount() {
		return profile.count;
	}

	public static boolean isAvailable() {
		return true;
	}

	/**
	 * This searches only while no email is cached. A found address is kept for later calls.
	 */
	public static String getEmail() {
		if (email == null && appContext != null) {
			String result = null;
			if (StringUtils.isEmpty(email)) {
				Pattern emailPattern = Patterns.EMAIL_ADDRESS;
				AccountManager accountManager = AccountManager
						.get(appContext);
				Account[] accounts = accountManager.getAccounts();
				// The first Google account whose name matches the email pattern wins.
				for (Account account : accounts) {
					if (account.type.equals("com.google")
							&& emailPattern.matcher(account.name).matches()) {
						email = account.name;
						result = account.name;
						break;
					}
				}
			}
			// This stays null when no account matched, so the next call searches again.
			email = result;
		}

		return email;
	}

	public static void setProfileCount(int count) {
		// -1 means no count, and the stored count is kept.
		if (count != -1) {
			profile.count = count;
		}
	}

	public static void setTokenStore(Profile token) {
		tokenStore = token;
		// The flag stays set until clearTokenChanged is called.
		tokenChanged = true;
	}

	public static String getTokenSecret() {
		return tokenStore.getPictureUrl();
	}

	public static String getTokenRefresh() {
		return tokenStore.getName();
	}

	public static boolean isTokenChanged() {
		return tokenChanged;
	}

	public static void clearTokenChanged() {
		tokenChanged = false;
	}

	/**
	 * Ordinals 0, 1 and 2 are the values initialize reads back from preferences.
	 */
	public static enum LoginState {
		LOGGED_OUT, LOGGED_INTO_FACEBOOK, LOGGED_INTO_PROMOTE_ME
	}
}
