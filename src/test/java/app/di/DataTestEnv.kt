package app.di

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.analytics.AnalyticsTracker
import auth.AuthManager
import api.ActivityApi
import com.garverex.control.db.AppDatabase
import com.mixpanel.android.mpmetrics.MixpanelAPI
import api.ApiService
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import stubs.StubServer

/**
 * The data layer as the app builds it (AppDatabase.build, the definitions' Retrofit set-up),
 * pointed at a stand-in server on this machine, with a signed-in user.
 */
class DataTestEnv {
    val stub: StubServer = startStubServer()
    val context: Context = ApplicationProvider.getApplicationContext()
    val auth: AuthManager
    val userId: String
    val api: ActivityApi
    val storage: ApiService
    val db: AppDatabase = AppDatabase.build(context)

    init {
        startHost()
        auth = AuthManager(context, AnalyticsTracker(MixpanelAPI.getInstance(context, AppConfig.getSharedKey())))
        userId = stub.createUser("Ada", EMAIL, PASSWORD)
        auth.saveSession("Ada", stub.signIn(EMAIL, PASSWORD), userId)
        api = ControlApiServiceDefinition.create(auth)
        storage = ApiServiceDefinition.create()
    }

    /** A POST with no body by another user (the token of StubServer.signIn); returns the status. */
    fun postAs(token: String, path: String): Int =
        OkHttpClient().newCall(
            Request.Builder().url(stub.baseUrl() + path)
                .header("Authorization", "Bearer $token")
                .post(ByteArray(0).toRequestBody())
                .build()
        ).execute().use { it.code }

    fun close() {
        db.close()
        stub.stop()
    }

    companion object {
        const val EMAIL = "ada@example.test"
        const val PASSWORD = "secret"
    }
}
