/*
 * Sends the reset request in viewModelScope and marks savingState while it runs. On success it
 * shows a toast and fires resetDone once. If the HTTP or network call fails, it passes an
 * ApiException to handleError.
 */
package password

import android.content.Context
import androidx.lifecycle.viewModelScope
import api.ActivityApi
import api.ApiException
import app.base.BaseViewModel
import app.util.SingleLiveEvent
import app.util.ToastType
import app.util.extractErrorMessage
import com.garverex.control.R
import kotlinx.coroutines.launch
import org.json.JSONException
import retrofit2.HttpException
import java.io.IOException

/**
 * Asks the server to mail a password reset link to the given address.
 */
class ResetPasswordViewModel(
    private val context: Context,
    private val api: ActivityApi
) : BaseViewModel(context) {

    val resetDone = SingleLiveEvent<Unit>()

    fun resetPassword(email: String) = viewModelScope.launch {
        savingState.value = true
        try {
            api.resetPassword(email)
            showToast(context.getString(R.string.reset_password_sent), ToastType.SUCCESS)
            resetDone.call()
        } catch (e: HttpException) {
            // The server's message is shown when its error body carries one.
            val message = try {
                // An error body that is not valid JSON gives no message, rather than a second
                // exception.
                e.response().extractErrorMessage()
            } catch (jsonException: JSONException) {
                null
            }
            handleError(ApiException(message, e))
        } catch (e: IOException) {
            // A network failure carries no server text, so the message is null.
            handleError(ApiException(null, e))
        }
        savingState.value = false
    }
}
