/*
 * A bound service whose binder is an AbstractAccountAuthenticator created in onCreate. addAccount
 * and confirmCredentials return null without doing anything, and every other operation throws
 * UnsupportedOperationException. The service does nothing else, so its only role is to register
 * the account type with the system.
 */
package app.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import auth.AuthManager;

/**
 * Declares the app's account type (R.string.account_type) to the system, so that AuthManager may
 * add and remove the account that marks a signed-in session. Signing in happens in the app's own
 * screens; the system's account settings get no other operation from here.
 */
public final class AccountAuthenticatorService extends Service {
    /**
     * Created in onCreate, which the system runs before onBind, so onBind always finds it set.
     */
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the binder of the same authenticator instance.
        return authenticator.getIBinder();
    }

    private static final class Authenticator extends AbstractAccountAuthenticator {
        Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // Editing account properties from system settings is not offered, so the call fails at
            // once.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
            // Null here means no account is created through the system's add-account path.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            // Null here means credentials are never confirmed through the system.
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            // No token is handed out through the account system.
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            throw new UnsupportedOperationException();
        }
    }
}
