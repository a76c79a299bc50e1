/*
 * Implements OkHttp's platform hooks for Android at API level 29 or higher. TLS work goes through
 * a list of socket adapters that the constructor builds once and filters down to those the device
 * supports. configureTlsExtensions and getSelectedProtocol each use the first adapter whose
 * matchesSocket accepts the socket. With no match, the first does nothing and the second returns
 * null. Certificate chains go to the Android cleaner when one is available, otherwise to the base
 * Platform. Cleartext permission per host comes from the system NetworkSecurityPolicy.
 */
package je;

import okhttp3.Protocol;
import okhttp3.internal.platform.Platform;
import okhttp3.internal.platform.android.Android10SocketAdapter;
import okhttp3.internal.platform.android.AndroidCertificateChainCleaner;
import okhttp3.internal.platform.android.AndroidSocketAdapter;
import okhttp3.internal.platform.android.BouncyCastleSocketAdapter;
import okhttp3.internal.platform.android.ConscryptSocketAdapter;
import okhttp3.internal.platform.android.DeferredSocketAdapter;
import okhttp3.internal.platform.android.SocketAdapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.internal.tls.CertificateChainCleaner;

public final class Android10Platform extends Platform {

    /**
     * Singleton companion. Its buildIfSupported is the gated way to get an instance.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Requires Platform.Companion.isAndroid() and API level 29 or higher. The value is computed once, when the
     * class loads.
     */
    private static final boolean isSupported = Platform.Companion.isAndroid() && Build.VERSION.SDK_INT >= 29;
    /**
     * Fixed after construction and possibly empty. When it is empty, every socket goes
     * unconfigured and no protocol is reported.
     */
    private final List<SocketAdapter> socketAdapters;

    public Android10Platform() {
        // The order matters: configureTlsExtensions and getSelectedProtocol use the first adapter that matches, so earlier entries take
        // precedence over later ones.
        Iterable adapters = CollectionsKt.listOfNotNull(new SocketAdapter[]{Android10SocketAdapter.Companion.buildIfSupported(),
                new DeferredSocketAdapter(AndroidSocketAdapter.Companion.getPlayProviderFactory()),
                new DeferredSocketAdapter(ConscryptSocketAdapter.Companion.getFactory()),
                new DeferredSocketAdapter(BouncyCastleSocketAdapter.Companion.getFactory())});
        // listOfNotNull drops the first entry when Android10SocketAdapter's buildIfSupported
        // returns null. The three deferred adapters are always in the list and are only removed by
        // the isSupported filter below.
        List<SocketAdapter> supported = new ArrayList<>();

        // Keep only the adapters usable on this device.
        for (Object adapter : adapters) {
            if (((SocketAdapter)adapter).isSupported()) {
                supported.add((SocketAdapter)adapter);
            }
        }

        this.socketAdapters = supported;
    }

    public static final boolean isSupported() {
        return isSupported;
    }

    @Override
    public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
        Intrinsics.checkNotNullParameter(trustManager, "trustManager");
        CertificateChainCleaner cleaner = AndroidCertificateChainCleaner.Companion.buildIfSupported(trustManager);
        CertificateChainCleaner result;
        // Uses the superclass cleaner when AndroidCertificateChainCleaner yields none.
        if (cleaner != null) {
            result = cleaner;
        } else {
            result = super.buildCertificateChainCleaner(trustManager);
        }

        return result;
    }

    @Override
    public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<Protocol> protocols) {
        Intrinsics.checkNotNullParameter(sslSocket, "sslSocket");
        Intrinsics.checkNotNullParameter(protocols, "protocols");
        // Linear search that stops at the first match. The constructor's order therefore decides
        // which adapter configures a socket that several adapters accept.
        SocketAdapter matching = null;
        Iterator<SocketAdapter> iterator = this.socketAdapters.iterator();

        while (iterator.hasNext()) {
            SocketAdapter adapter = iterator.next();
            if (adapter.matchesSocket(sslSocket)) {
                matching = adapter;
                break;
            }
        }

        if (matching != null) {
            matching.configureTlsExtensions(sslSocket, hostname, protocols);
        }

    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) {
        Intrinsics.checkNotNullParameter(sslSocket, "sslSocket");
        SocketAdapter matching = null;
        Iterator<SocketAdapter> iterator = this.socketAdapters.iterator();

        while (iterator.hasNext()) {
            SocketAdapter adapter = iterator.next();
            if (adapter.matchesSocket(sslSocket)) {
                matching = adapter;
                break;
            }
        }

        String protocol;
        // Null means either no adapter matched or the matching adapter reported no selected
        // protocol.
        if (matching != null) {
            protocol = matching.getSelectedProtocol(sslSocket);
        } else {
            protocol = null;
        }

        return protocol;
    }

    /**
     * The lint suppression relies on buildIfSupported creating instances only at API 29 or higher.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean isCleartextTrafficPermitted(String hostname) {
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Marker-taking constructor used to create the static Companion field.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Platform buildIfSupported() {
            // Returns null below API 29 or off Android, so callers must handle a missing platform.
            return isSupported() ? new Android10Platform() : null;
        }

        public final boolean isSupported() {
            return Android10Platform.isSupported();
        }
    }
}
