package je;

import ae.Protocol;

import android.annotation.SuppressLint;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import bd.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import tls.alpn.SocketAdapter;
import tls.alpn.i_2;
import tls.alpn.j_2;

import md.DefaultConstructorMarker;
import md.Intrinsics;

import me.CertificateChainCleaner;

/**
 * Android Platform that hands TLS protocol negotiation to the first socket adapter that accepts a
 * given socket.
 */
public final class a_2 extends Platform {

    public static final Companion Companion = new Companion(null);
    /**
     * Requires Platform.c.h() and API level 29 or higher. The value is computed once, when the
     * class loads.
     */
    private static final boolean e = Platform.c.h() && Build.VERSION.SDK_INT >= 29;
    private final List<SocketAdapter> d;

    public a_2() {
        // The order matters: e and g use the first adapter that matches, so earlier entries take
        // precedence over later ones.
        Iterable adapters = CollectionsKt.k(new SocketAdapter[]{ke.a_2.a.a(), new j_2(ke.f_2.g.d()),
                new j_2(i_2.b.a()), new j_2(ke.g_2.b.a())});
        List<SocketAdapter> supported = new ArrayList<>();

        // Keep only the adapters usable on this device.
        for (Object adapter : adapters) {
            if (((SocketAdapter)adapter).c()) {
                supported.add((SocketAdapter)adapter);
            }
        }

        this.d = supported;
    }

    public static final boolean p() {
        return e;
    }

    @Override
    public CertificateChainCleaner c(X509TrustManager trustManager) {
        Intrinsics.e(trustManager, "trustManager");
        CertificateChainCleaner cleaner = ke.b_2.d.a(trustManager);
        CertificateChainCleaner result;
        // Uses the superclass cleaner when ke.b_2.d yields none.
        if (cleaner != null) {
            result = cleaner;
        } else {
            result = super.c(trustManager);
        }

        return result;
    }

    @Override
    public void e(SSLSocket sslSocket, String hostname, List<? extends Protocol> protocols) {
        Intrinsics.e(sslSocket, "sslSocket");
        Intrinsics.e(protocols, "protocols");
        SocketAdapter matching = null;
        Iterator<SocketAdapter> iterator = this.d.iterator();

        while (iterator.hasNext()) {
            SocketAdapter adapter = iterator.next();
            if (adapter.a(sslSocket)) {
                matching = adapter;
                break;
            }
        }

        // If no adapter matches the socket, no protocols are configured, and no error is raised.
        if (matching != null) {
            matching.d(sslSocket, hostname, protocols);
        }

    }

    @Override
    public String g(SSLSocket sslSocket) {
        Intrinsics.e(sslSocket, "sslSocket");
        SocketAdapter matching = null;
        Iterator<SocketAdapter> iterator = this.d.iterator();

        while (iterator.hasNext()) {
            SocketAdapter adapter = iterator.next();
            if (adapter.a(sslSocket)) {
                matching = adapter;
                break;
            }
        }

        String protocol;
        if (matching != null) {
            protocol = matching.b(sslSocket);
        } else {
            // Null when no adapter matches the socket.
            protocol = null;
        }

        return protocol;
    }

    /**
     * The per-host isCleartextTrafficPermitted overload needs API 24. This class is only built on
     * API 29 or higher.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean i(String hostname) {
        Intrinsics.e(hostname, "hostname");
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Platform buildIfSupported() {
            // Returns null when the platform is not supported.
            return isSupported() ? new a_2() : null;
        }

        public final boolean isSupported() {
            return a_2.p();
        }
    }
}
