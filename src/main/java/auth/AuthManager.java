package auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.garverex.control.R;

import app.analytics.AnalyticsTracker;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Keeps the signed-in session: the access token, the user id and the account name, in private
 * preferences, plus the Android account (of type R.string.account_type) that MainActivity looks
 * for at start.
 */
public final class AuthManager {
    private static final String PREFS = "auth";
    private static final String KEY_NAME = "name";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_USER_ID = "user_id";

    private final Context context;
    private final AnalyticsTracker analyticsTracker;
    private final SharedPreferences prefs;
    private final MutableStateFlow<String> userIdFlow;

    public AuthManager(Context context, AnalyticsTracker analyticsTracker) {
        this.context = context.getApplicationContext();
        this.analyticsTracker = analyticsTracker;
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.userIdFlow = StateFlowKt.MutableStateFlow(prefs.getString(KEY_USER_ID, null));
    }

    /** Stores the session of a login. */
    public final void saveLogin(String username, String accessToken, String refreshToken) {
        prefs.edit()
                .putString(KEY_NAME, username)
                .putString(KEY_TOKEN, accessToken)
                .putString(KEY_REFRESH_TOKEN, refreshToken)
                .commit();
        addAccount(username);
    }

    /** Stores the session of a sign-up. */
    public final void saveSession(String name, String accessToken, String userId) {
        prefs.edit()
                .putString(KEY_NAME, name)
                .putString(KEY_TOKEN, accessToken)
                .commit();
        saveUserId(userId);
        addAccount(name);
    }

    /** Stores the user id of the session (a login's response carries it). */
    public final void saveUserId(String userId) {
        prefs.edit().putString(KEY_USER_ID, userId).commit();
        userIdFlow.setValue(userId);
        if (userId != null) {
            analyticsTracker.identify(userId);
        }
    }

    /** Ends the session and removes the account. */
    public final void clear() {
        prefs.edit().clear().commit();
        userIdFlow.setValue(null);
        AccountManager accountManager = AccountManager.get(context);
        for (Account account : accountManager.getAccountsByType(accountType())) {
            accountManager.removeAccountExplicitly(account);
        }
    }

    public final String getAuthToken() {
        return prefs.getString(KEY_TOKEN, null);
    }

    public final String token() {
        return getAuthToken();
    }

    public final String getName() {
        return prefs.getString(KEY_NAME, null);
    }

    public final String getCurrentUserId() {
        return userIdFlow.getValue();
    }

    public final String currentUserId() {
        return getCurrentUserId();
    }

    public final String getUserId() {
        return getCurrentUserId();
    }

    /** The user id now and after each change (null when signed out). */
    public final Flow<String> observeUserId() {
        return userIdFlow;
    }

    private void addAccount(String name) {
        AccountManager accountManager = AccountManager.get(context);
        String type = accountType();
        for (Account account : accountManager.getAccountsByType(type)) {
            accountManager.removeAccountExplicitly(account);
        }
        accountManager.addAccountExplicitly(new Account(name, type), null, null);
    }

    private String accountType() {
        return context.getString(R.string.account_type);
    }
}
