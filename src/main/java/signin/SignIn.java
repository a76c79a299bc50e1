/*
 * Holds static registration objects for two sign-in APIs, and each one pairs a name, a client
 * builder and its own key. SIGN_IN_API uses ClientBuilder and takes SignInOptions.
 */
package signin;

import com.google.android.gms.common.api.Scope;

public final class SignIn {
    private static final o5.a_2.g_2<h6.a_2> CLIENT_KEY = new o5.a_2.g_2<>();
    private static final o5.a_2.g_2<h6.a_2> INTERNAL_CLIENT_KEY = new o5.a_2.g_2<>();
    public static final o5.a_2.a_3<h6.a_2, SignInOptions> CLIENT_BUILDER = new ClientBuilder();
    private static final o5.a_2.a_3<h6.a_2, Object> INTERNAL_CLIENT_BUILDER = new NoOpClientBuilder();
    private static final Scope PROFILE_SCOPE = new Scope("profile");
    private static final Scope EMAIL_SCOPE = new Scope("email");
    /**
     * This must stay below CLIENT_BUILDER and CLIENT_KEY: static fields initialize in declaration
     * order, so moving it up would pass nulls.
     */
    public static final o5.a_2<SignInOptions> SIGN_IN_API = new o5.a_2<>("SignIn.API", SignIn.CLIENT_BUILDER, SignIn.CLIENT_KEY);
    private static final o5.a_2<Object> INTERNAL_SIGN_IN_API = new o5.a_2<>("SignIn.INTERNAL_API", SignIn.INTERNAL_CLIENT_BUILDER, SignIn.INTERNAL_CLIENT_KEY);
}
