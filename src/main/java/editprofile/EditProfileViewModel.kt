/*
 * Exposes the signed-in user as repository LiveData, refreshes it once from the API on first load
 * and records any avatar the user picks. The remote avatar URL and the picked Uri are merged into
 * one avatarWithUri stream for the screen. save raises savingState, sends the profile and avatar
 * data to the repository and fires finishEvent on success. An ApiException goes to handleError
 * instead. authManager.userId must be set by the time user is first read.
 */
package editprofile

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import api.ApiException
import auth.AuthManager
import app.base.BaseViewModel
import com.garverex.control.data.repository.UserRepository
import kotlinx.coroutines.launch
import app.music.model.User
import app.request.ProfileBody
import app.util.SingleLiveEvent
import app.util.LiveDataExtensionsKt.eitherOf

/**
 * Controller for the edit profile screen.
 *
 * @property user The signed-in user, observed from the repository.
 * @property avatarWithUri Either remote avatar URI (user already has avatar), or local avatar URI
 * (user selected an image to upload).
 */
class EditProfileViewModel(context: Context, private val userRepository: UserRepository, private val authManager: AuthManager) : BaseViewModel(context) {

    /**
     * Lazy, like user, so it is built only when avatarWithUri is first observed.
     */
    private val avatarUrl: LiveData<String> by lazy {
        Transformations.map(user) {
            it?.avatarUrl
        }
    }
    /**
     * null means no choice was made, Uri.EMPTY means the avatar was removed, and any other value
     * is a newly cropped image.
     */
    private val pickedAvatar = MutableLiveData<Uri>()
    private val pendingAvatarUri = MutableLiveData<Uri>()

    val finishEvent = SingleLiveEvent<Unit>()

    /**
     * Lazy, so the userId!! check and the repository lookup happen on first access and throw if no
     * user id is set.
     */
    val user by lazy {
        userRepository.observeUser(authManager.userId!!)
    }
    val avatarWithUri by lazy {
        eitherOf(avatarUrl, pickedAvatar)
    }

    fun save(userProfile: ProfileBody) = viewModelScope.launch {
        savingState.value = true

        try {
            // pickedAvatar is passed as is, including Uri.EMPTY for a removal. finishEvent fires
            // only after this call returns.
            userRepository.updateProfile(userProfile, pickedAvatar.value, pendingAvatarUri.value)
            finishEvent.call()
        } catch (e: ApiException) {
            handleError(e)
        }

        savingState.value = false
    }

    fun selectAvatar(uri: Uri) {
        this.pickedAvatar.value = uri
    }

    fun hasAvatarChange(): Boolean {
        // A user with a remote avatar and no pick gives true. A pick of Uri.EMPTY gives false. A
        // newly cropped Uri gives true.
        return (this.user.value?.avatarUrl != null && pickedAvatar.value == null) || (pickedAvatar.value != null && pickedAvatar.value != Uri.EMPTY)
    }

    fun isUnchanged(user: User, userProfile: ProfileBody): Boolean {
        // orEmpty makes a null stored field equal to an empty input: a null phone and "" count as
        // unchanged. Any picked avatar, even Uri.EMPTY, counts as a change.
        return user.artistName.orEmpty() == userProfile.artistName &&
                user.name.orEmpty() == userProfile.name &&
                user.occupation.orEmpty() == userProfile.occupation &&
                user.location.orEmpty() == userProfile.location &&
                user.phone.orEmpty() == userProfile.phone &&
                user.email.orEmpty() == userProfile.email &&
                pickedAvatar.value == null &&
                pendingAvatarUri.value == null
    }

    override fun onFirstLoad() {
        super.onFirstLoad()

        viewModelScope.launch {
            try {
                // A failed refresh is only printed, so user keeps whatever the repository already
                // holds.
                userRepository.refreshUser(authManager.userId!!)
            } catch (e: ApiException) {
                e.printStackTrace()
            }
        }
    }
}
