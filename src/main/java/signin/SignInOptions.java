/*
 * Read-only option set for SIGN_IN_API that exposes eight values through getters. The constructor
 * assigns constants, so every getter returns false or null on any instance, DEFAULT included.
 * ClientBuilder passes DEFAULT to the client when it receives no options. The constructor is
 * private and Builder has no members, so DEFAULT is the only instance that code outside this class
 * can obtain.
 */
package signin;

import com.google.android.gms.common.api.Api;

public final class SignInOptions implements Api.ApiOptions.Optional {
    public static final SignInOptions DEFAULT;
    private final boolean idTokenRequested;
    private final boolean serverAuthRequested;
    private final String serverClientId;
    private final boolean forceCodeExchange;
    private final boolean offlineAccess;
    private final String hostedDomain;
    /**
     * These are boxed Longs: expirationTime and tokenTimeout are null on every instance, so
     * unboxing them without a null check throws NullPointerException.
     */
    private final Long expirationTime;
    private final Long tokenTimeout;

    static {
        new Builder();
        DEFAULT = new SignInOptions(false, false, null, false, null, false, null, null);
    }

    // The arguments are not stored; every instance carries the default values.
    private SignInOptions(boolean idTokenRequested, boolean serverAuthRequested, String serverClientId, boolean forceCodeExchange, String hostedDomain, boolean offlineAccess, Long expirationTime, Long tokenTimeout) {
        this.idTokenRequested = false;
        this.serverAuthRequested = false;
        this.serverClientId = null;
        this.forceCodeExchange = false;
        this.offlineAccess = false;
        this.hostedDomain = null;
        this.expirationTime = null;
        this.tokenTimeout = null;
    }

    public final Long getExpirationTime() {
        return this.expirationTime;
    }

    public final String getHostedDomain() {
        return this.hostedDomain;
    }

    public final Long getTokenTimeout() {
        return this.tokenTimeout;
    }

    public final String getServerClientId() {
        return this.serverClientId;
    }

    public final boolean isForceCodeExchange() {
        return this.forceCodeExchange;
    }

    public final boolean isServerAuthRequested() {
        return this.serverAuthRequested;
    }

    public final boolean isIdTokenRequested() {
        return this.idTokenRequested;
    }

    public final boolean isOfflineAccess() {
        return this.offlineAccess;
    }

    public static final class Builder {
    }
}
