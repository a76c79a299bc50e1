package signin;

/**
 * Sign-in client contract: a connect step plus a setter for auth callbacks.
 */
public interface SignInService extends o5.a_2.f_2 {

    void connect();

    void setAuthCallbacks(h6.c_2 callbacks);
}
