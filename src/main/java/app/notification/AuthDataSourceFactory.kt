package app.notification

import auth.AuthManager
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

/**
 * HTTP data sources for media requests. Each source is made with the token the session holds at
 * that moment, so a new login applies to the next request.
 */
class AuthDataSourceFactory(
    private val authManager: AuthManager,
    private val appName: String
) : DataSource.Factory {

    override fun createDataSource(): DataSource {
        val factory = DefaultHttpDataSource.Factory()
            .setUserAgent(appName)
            .setAllowCrossProtocolRedirects(true)
        authManager.getAuthToken()?.let { token ->
            factory.setDefaultRequestProperties(mapOf("Authorization" to "Bearer $token"))
        }
        return factory.createDataSource()
    }
}
