/*
 * Logs a user in from a coroutine on viewModelScope: it awaits the Firebase Messaging token and
 * the Firebase Installations id, sends them with the credentials and device details to
 * api.register, then stores the returned tokens, user id and username. Analytics and loginSuccess
 * run only after all of those steps succeed. Every failure is turned into an ApiException and
 * passed to handleError from BaseViewModel.
 */
package app.login

import android.content.Context
import android.os.Build
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import api.ActivityApi
import api.ApiException
import auth.AuthManager
import app.base.BaseViewModel
import app.log.log
import network.NetworkError
import app.request.DeviceRegisterBody
import app.util.SingleLiveEvent
import kotlinx.coroutines.tasks.await
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.garverex.control.data.repository.UserRepository
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException

class LoginViewModel(
    private val context: Context,
    private val api: ActivityApi,
    private val authManager: AuthManager,
    private val userRepository: UserRepository,
    private val analyticsTracker: AnalyticsTracker
) : BaseViewModel(context) {

    val loginSuccess = SingleLiveEvent<Unit>()
    val errorMessage = SingleLiveEvent<String>()

    /**
     * Read once, when the view model is built, so a later change to the stored email is not seen
     * here.
     */
    val userId = userRepository.getEmail()

    /**
     * The token fetches, the registration and the saves are inside the inner try. Only an
     * ApiException reaches the outer catch, which reports it.
     */
    fun login(username: String, password: String) = viewModelScope.launch {
        try {
            // Every failure from the token fetches and the registration call leaves this block as
            // an ApiException, so the outer catch can report it. Catch clauses match top-down, so
            // the specific types must stay above Exception.
            try {
                // Both awaits suspend until the Firebase tasks finish; a failed task throws, and
                // the generic Exception clause below wraps it.
                val token = FirebaseMessaging.getInstance().token.await()
                val id = FirebaseInstallations.getInstance().id.await()
                val deviceType = Build.MODEL
                val osVersion = Build.VERSION.RELEASE

                // Arguments are positional, and deviceType fills two of them, so the order must
                // follow the DeviceRegisterBody constructor.
                val body = DeviceRegisterBody(
                    username,
                    password,
                    token,
                    "android",
                    deviceType,
                    deviceType,
                    "Android",
                    osVersion,
                    "android",
                    id
                )
                val response = api.register(body)

                // Saved only after register returns, so a failed registration leaves no new login
                // data stored.
                authManager.saveLogin(username, response.accessToken(), response.refreshToken())
                authManager.saveUserId(response.userId())
                userRepository.saveUsername(username)
            } catch (e: IOException) {
                throw ApiException(null, e)
            } catch (e: HttpException) {
                // The error body is read as JSON with "message" and "code"; a missing key or
                // non-JSON text throws JSONException, which falls back to an ApiException with no
                // message.
                val error = try {
                    val body = e.response()?.errorBody()?.string()
                    if (body != null) {
                        val json = JSONObject(body)
                        ApiException(json.getString("message"), e, json.getString("code"))
                    } else {
                        ApiException(null, e)
                    }
                } catch (exception: JSONException) {
                    exception.log()
                    ApiException(null, e)
                }
                throw error
            } catch (e: NetworkError) {
                e.log()
                throw ApiException(null, e)
            } catch (error: Exception) {
                error.log()
                throw ApiException(null, error)
            }
            // Reached only when the inner try finishes without throwing, since every inner catch
            // rethrows.
            analyticsTracker.trackUserLoggedIn()
            loginSuccess.call()
        } catch (error: ApiException) {
            reportError(error)
        }
    }

    private fun reportError(exception: Exception) {
        handleError(exception)
    }
}
