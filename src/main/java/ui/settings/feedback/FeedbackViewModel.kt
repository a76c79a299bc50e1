/*
 * Sends the user's feedback message with app version, device model, Android release and locale.
 * setFeedbackType overrides the default "bug" and is read when sendFeedback runs. feedbackSent
 * fires only when the api call returns without throwing. Every failure is logged as an
 * ApiException and emits no event. For an HTTP error, the message and code come from the JSON
 * error body when it parses.
 */
package ui.settings.feedback

import com.google.gson.JsonSyntaxException
import timber.log.Timber
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.util.SingleLiveEvent
import api.ActivityApi
import api.ApiException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException
import java.util.Locale

class FeedbackViewModel(
    private val app: Application,
    private val api: ActivityApi,
) : BaseViewModel(app) {
    val feedbackSent = SingleLiveEvent<Unit>()

    /**
     * Holds the type sent with the next sendFeedback call; it stays "bug" unless setFeedbackType
     * is called first.
     */
    private var feedbackType: String = "bug"

    fun setFeedbackType(feedbackType: String) {
        this.feedbackType = feedbackType
    }

    fun sendFeedback(message: String): Job =
        viewModelScope.launch {
            val appVersion =
                try {
                    // If the package cannot be found, "?" is sent as the version instead.
                    app.packageManager.getPackageInfo(app.packageName, 0).versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    "?"
                }
            val device = Build.MODEL
            val androidVersion = Build.VERSION.RELEASE
            // Locale.toString() gives forms such as "en_US".
            val locale = Locale.getDefault().toString()

            try {
                // Any exception from this call skips feedbackSent.call() and lands in the matching
                // catch clause below.
                api.submitFeedback(
                    message,
                    feedbackType,
                    appVersion,
                    device,
                    "Android",
                    androidVersion,
                    locale,
                )
                feedbackSent.call()
            } catch (e: IOException) {
                // I/O failures are wrapped without a message and only printed.
                ApiException(message = null, cause = e).printStackTrace()
            } catch (e: HttpException) {
                try {
                    // The error body carries the server's message and code as JSON.
                    val errorBody: String? = e.response()?.errorBody()?.string()
                    // For example, a body {"message":"Too long","code":"invalid"} yields an
                    // ApiException carrying both strings.
                    val apiException =
                        if (errorBody != null) {
                            // Non-JSON text, or a missing "message" or "code" key, throws
                            // JSONException and falls through to the handler below.
                            val jsonErrorBody = JSONObject(errorBody)
                            ApiException(
                                message = jsonErrorBody.getString("message"),
                                cause = e,
                                code = jsonErrorBody.getString("code"),
                            )
                        } else {
                            // With no error body there is no server message to keep.
                            ApiException(message = null, cause = e)
                        }
                    apiException.printStackTrace()
                } catch (jsonException: JSONException) {
                    Timber.e(jsonException)
                    // The HttpException is still printed, just without the server's message.
                    ApiException(message = null, cause = e).printStackTrace()
                }
            } catch (e: JsonSyntaxException) {
                Timber.e(e)
                ApiException(message = null, cause = e).printStackTrace()
            } catch (e: Exception) {
                Timber.e(e)
                ApiException(message = null, cause = e).printStackTrace()
            }
        }
}
