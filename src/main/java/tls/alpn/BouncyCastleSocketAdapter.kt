/*
 * Lets OkHttp offer ALPN protocols on BouncyCastle JSSE sockets and read back the negotiated one.
 * The companion factory admits a socket only when the BouncyCastle platform is supported and the
 * socket is a BCSSLSocket, and builds a new adapter for it.
 */
package tls.alpn

import okhttp3.Protocol
import okhttp3.internal.platform.BouncyCastlePlatform
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLSocket

class BouncyCastleSocketAdapter : SocketAdapter {

    override fun matchesSocket(sslSocket: SSLSocket): Boolean = sslSocket is BCSSLSocket

    /**
     * The cast is unchecked, so callers must pass a socket that matchesSocket accepted. An empty
     * negotiated protocol is reported as null, the same as no protocol.
     */
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        (sslSocket as BCSSLSocket).applicationProtocol?.takeUnless { it.isEmpty() }

    override fun isSupported(): Boolean = BouncyCastlePlatform.isSupported

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>,
    ) {
        if (matchesSocket(sslSocket)) {
            val bcSocket = sslSocket as BCSSLSocket
            // The edited parameters are assigned back through the setter so that the socket
            // applies the new protocol list.
            val params = bcSocket.parameters
            params.applicationProtocols =
                Platform.alpnProtocolNames(protocols).toTypedArray()
            bcSocket.parameters = params
        }
    }

    companion object Factory {
        val adapterFactory: DeferredSocketAdapter.Factory = object : DeferredSocketAdapter.Factory {
            override fun matchesSocket(sslSocket: SSLSocket): Boolean =
                BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket

            override fun create(sslSocket: SSLSocket): SocketAdapter =
                BouncyCastleSocketAdapter()
        }
    }
}
