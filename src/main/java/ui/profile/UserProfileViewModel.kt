/*
 * Backs a user profile screen with the user's record, songs and playlists, each built lazily from
 * the repositories. The user id comes from the "user_id" argument, then the signed-in user's id,
 * then an empty string. onFirstLoad fills the id the same way if loadArgs never ran, then asks the
 * repository to refresh the user in viewModelScope. The three LiveData values read userId on first
 * access, so the id must be set before they are touched.
 */
package ui.profile

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.music.model.Playlist
import app.music.model.Song
import app.music.model.User
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.data.repository.SongRepository
import com.garverex.control.data.repository.UserRepository
import kotlinx.coroutines.launch
import auth.AuthManager
import api.ApiException
import playlist.ui.PlaylistBaseViewModel

class UserProfileViewModel(
    context: Context,
    private val authManager: AuthManager,
    private val userRepository: UserRepository,
    private val songRepository: SongRepository,
    private val playlistRepository: PlaylistRepository
) : PlaylistBaseViewModel(context, playlistRepository, userRepository) {

    /**
     * Reading this before loadArgs or onFirstLoad sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userId: String

    private var isCurrentUser: Boolean = false


    /**
     * Because the value is lazy, the id is captured once, and a later change to userId is not
     * seen.
     */
    val userProfile: LiveData<User?> by lazy {
        userRepository.observeUser(userId)
    }

    val userSongs: LiveData<List<Song>> by lazy {
        songRepository.getUserSongs(
            userId = userId,
            limit = 100_000
        )
    }

    val userPlaylists: LiveData<List<Playlist>> by lazy {
        playlistRepository.observeUserPlaylists(userId).asLiveData()
    }

    override fun loadArgs(args: Bundle) {
        userId = args.getString("user_id") ?: authManager.getCurrentUserId() ?: ""
        // This is true when no "user_id" argument is given and a user is signed in.
        isCurrentUser = userId == authManager.getCurrentUserId()
    }

    override fun onFirstLoad() {
        // This check lets onFirstLoad work even when loadArgs was never called.
        if (!::userId.isInitialized) {
            userId = authManager.getCurrentUserId() ?: ""
        }
        viewModelScope.launch {
            try {
                userRepository.refreshUser(userId = userId)
            } catch (e: ApiException) {
                // A failed refresh is only printed, and the observed values stay as they were.
                e.printStackTrace()
            }
        }
    }
}
