/*
 * Its buildClient ignores every argument and always throws NoSuchMethodError, so no client can be
 * built through it. SignIn assigns it as INTERNAL_CLIENT_BUILDER, the builder for
 * INTERNAL_SIGN_IN_API.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

final class NoOpClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks callbacks, OnConnectionFailedListener failureListener) {
        throw new NoSuchMethodError();
    }
}
