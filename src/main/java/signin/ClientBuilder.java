/*
 * Creates the h6.a_2 instance for SIGN_IN_API. It passes the given options, or
 * SignInOptions.DEFAULT when none are supplied.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import o5.f_2;
import o5.g_2;

final class ClientBuilder extends o5.a_2.a_3 {
    @Override
    public final o5.a_2.f_2 a(Context context, Looper looper, q5.a_2 clientSettings, Object options, f_2 callbacks, g_2 failureListener) {
        SignInOptions defaultOptions = SignInOptions.DEFAULT;
        SignInOptions resolvedOptions = defaultOptions;
        if (options != null) {
            // Any non-null options must be a SignInOptions, or this cast throws
            // ClassCastException.
            resolvedOptions = (SignInOptions) options;
        }
        return new h6.a_2(context, looper, true, clientSettings, resolvedOptions, callbacks, failureListener);
    }
}
