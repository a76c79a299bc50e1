/*
 * Api.Client extended with connect() and setAuthCallbacks, which takes a zae instance.
 */
package signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.signin.internal.zae;

public interface SignInService extends Api.Client {

    void connect();

    void setAuthCallbacks(zae callbacks);
}
