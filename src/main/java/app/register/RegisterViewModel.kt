/*
 * Registers a new account. signUp fetches the push token and installation id, then registers with
 * the optional avatar chosen through setAvatarUri. Success is reported through an analytics event
 * and signUpDone. Each failure is turned into an ApiException and handed to handleError, while
 * savingState marks the request as in progress.
 */
package app.register

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import api.ApiException
import app.base.BaseViewModel
import app.log.Logger
import network.NetworkError
import app.util.SingleLiveEvent
import kotlinx.coroutines.tasks.await
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.garverex.control.data.repository.UserRepository
import java.io.IOException
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

class RegisterViewModel(
    context: Context,
    private val userRepository: UserRepository,
    private val analyticsTracker: AnalyticsTracker
) : BaseViewModel(context) {

    val signUpDone = SingleLiveEvent<Unit>()
    val messages = SingleLiveEvent<String>()

    val avatarUri: MutableLiveData<Uri?> = MutableLiveData(null)

    fun setAvatarUri(uri: Uri?) {
        avatarUri.value = uri
    }

    fun signUp(
        username: String,
        email: String,
        password: String,
        phone: String?
    ) = viewModelScope.launch {
        savingState.value = true
        try {
            // Every failure from the token fetches and register is rethrown as ApiException, so
            // the outer catch passes it to handleError.
            try {
                val pushToken = FirebaseMessaging.getInstance().token.await()
                // the installation id is fetched but not sent with the registration
                FirebaseInstallations.getInstance().id.await()
                userRepository.register(username, email, password, pushToken, phone, avatarUri.value)
            } catch (e: IOException) {
                throw ApiException(null, e)
            } catch (e: HttpException) {
                try {
                    // With no error body, this ApiException is not a JSONException, so it passes
                    // the inner catch and leaves with a null message.
                    val errorBody = e.response()?.errorBody()?.string() ?: throw ApiException(null, e)
                    val jObjError = JSONObject(errorBody)
                    // A body such as {"message":"Email taken","code":"email_exists"} gives an
                    // ApiException carrying both values. If either key is missing, getString
                    // throws JSONException, which is caught below.
                    throw ApiException(jObjError.getString("message"), e, jObjError.getString("code"))
                } catch (e1: JSONException) {
                    Logger.logError(e1)
                    throw ApiException(null, e)
                }
            } catch (e: NetworkError) {
                Logger.logError(e)
                throw ApiException(null, e)
            } catch (e: Exception) {
                Logger.logError(e)
                throw ApiException(null, e)
            }
            // This is reached only when register returns without throwing.
            analyticsTracker.trackUserSignedUp()
            signUpDone.call()
        } catch (e: ApiException) {
            handleError(e)
        }
        // This is reset after both success and a handled error.
        savingState.value = false
    }
}
