package tls.alpn

import http.Protocol
import platform.AlpnProtocolCodec
import platform.ConscryptPlatform
import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt

class ConscryptSocketAdapter : PlatformSocketAdapter {

    override fun matchesSocket(sslSocket: SSLSocket) = Conscrypt.isConscrypt(sslSocket)

    /**
     * Returns null for non-Conscrypt sockets instead of calling into Conscrypt.
     */
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        if (matchesSocket(sslSocket)) Conscrypt.getApplicationProtocol(sslSocket) else null

    override fun isSupported(): Boolean {
        return ConscryptPlatform.isSupported
    }

    override fun configureProtocols(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>,
    ) {
        // Sockets that are not Conscrypt sockets get neither session tickets nor protocols.
        if (matchesSocket(sslSocket)) {
            // Enabled session tickets.
            Conscrypt.setUseSessionTickets(sslSocket, true)

            // Set the ALPN or TLS extension protocols.
            Conscrypt.setApplicationProtocols(
                sslSocket,
                AlpnProtocolCodec.encode(protocols).toTypedArray()
            )
        }
    }

    companion object Factory {
        val adapterFactory: SocketAdapter.AdapterFactory = object : SocketAdapter.AdapterFactory {
            // The factory also requires Conscrypt platform support, while the adapter's
            // matchesSocket only checks the socket.
            override fun matchesSocket(sslSocket: SSLSocket): Boolean =
                ConscryptPlatform.isSupported && Conscrypt.isConscrypt(sslSocket)

            override fun create(sslSocket: SSLSocket): PlatformSocketAdapter =
                ConscryptSocketAdapter()
        }
    }
}
