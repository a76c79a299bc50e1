/*
 * Loads the signed-in user's profile on first load and uploads a chosen avatar image along with
 * that profile's current fields. The picked image URI waits in avatarUri until uploadAvatar sends
 * it. Upload only does anything after onFirstLoad has filled artist, and completion is signalled
 * through uploadDone.
 */
package app.onboarding

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.ApiException
import auth.AuthManager
import app.base.BaseViewModel
import app.music.model.User
import app.request.ProfileBody
import app.util.SingleLiveEvent
import com.garverex.control.data.repository.UserRepository
import kotlinx.coroutines.launch

class ArtistAvatarViewModel(
    context: Context,
    private val authManager: AuthManager,
    private val userRepository: UserRepository
) : BaseViewModel(context) {

    val artist: MutableLiveData<User> = MutableLiveData()
    val avatarUri: MutableLiveData<Uri?> = MutableLiveData(null)
    val uploadDone = SingleLiveEvent<Unit>()

    override fun onFirstLoad() {
        super.onFirstLoad()
        // Without a signed-in user nothing is loaded and artist stays null.
        authManager.getUserId()?.let {
            viewModelScope.launch {
                userRepository.refreshUser(it)
                // getUser runs only after refreshUser returns, so artist gets the refreshed user.
                artist.value = userRepository.getUser(it)
            }
        }
    }

    fun setAvatarUri(uri: Uri?) {
        avatarUri.value = uri
    }

    fun uploadAvatar() = viewModelScope.launch {
        savingState.value = true
        // If artist is still null, no request is sent, yet savingState is reset and uploadDone
        // still fires.
        artist.value?.let { a ->
            val body =
                ProfileBody(a.name, a.artistName, null, null, a.phone, a.email)
            try {
                userRepository.updateProfile(
                    body,
                    avatarUri.value,
                    null
                )
            } catch (e: ApiException) {
                // Only ApiException is caught here; any other exception ends the coroutine before
                // savingState is reset.
                handleError(e)
            }
        }
        savingState.value = false
        // This fires after a successful upload and after a handled ApiException alike.
        uploadDone.call()
    }
}
