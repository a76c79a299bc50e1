package tls.alpn

import http.Protocol
import platform.AlpnProtocolCodec
import platform.BouncyCastlePlatform
import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLSocket

/**
 * Adapter that sets and reads ALPN protocols on Bouncy Castle JSSE sockets.
 */
class BouncyCastleSocketAdapter : PlatformSocketAdapter {

    override fun matchesSocket(sslSocket: SSLSocket): Boolean = sslSocket is BCSSLSocket

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        (sslSocket as BCSSLSocket).applicationProtocol?.takeUnless { it.isEmpty() }

    override fun isSupported(): Boolean = BouncyCastlePlatform.isSupported

    override fun configureProtocols(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>,
    ) {
        // Sockets that are not BCSSLSocket are left unchanged.
        if (matchesSocket(sslSocket)) {
            val bcSocket = sslSocket as BCSSLSocket
            // Read, change and write back, so only the protocol list is replaced and the other
            // parameters keep their values.
            val params = bcSocket.parameters
            params.applicationProtocols =
                AlpnProtocolCodec.encode(protocols).toTypedArray()
            bcSocket.parameters = params
        }
    }

    companion object Factory {
        val adapterFactory: SocketAdapter.AdapterFactory = object : SocketAdapter.AdapterFactory {
            // Unlike the adapter's own matchesSocket, this also requires Bouncy Castle support.
            override fun matchesSocket(sslSocket: SSLSocket): Boolean =
                BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket

            override fun create(sslSocket: SSLSocket): PlatformSocketAdapter =
                BouncyCastleSocketAdapter()
        }
    }
}
