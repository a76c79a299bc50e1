/*
 * Tracks the song that the player is showing and keeps favoriteState in sync with that song's
 * stored favorite flag. setAudioId records the id; once onFirstLoad starts collecting, every id
 * change switches the observed song. showOptions emits a SongItem for the current user, and
 * favorite and unfavorite update the state immediately, reverting it if the repository call throws
 * an ApiException.
 */
package app.player

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import auth.AuthManager
import app.base.BaseViewModel
import com.garverex.control.data.repository.SongRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch
import app.util.SingleLiveEvent
import app.music.model.Song
import api.ApiException
import songs.SongItem

class PlayerViewModel(
    context: Context,
    private val songRepository: SongRepository,
    private val authManager: AuthManager,
) : BaseViewModel(context) {

    /**
     * showOptions reads this plain copy, while audioIdFlow drives the observation.
     */
    private var audioId: String? = null

    private val audioIdFlow = MutableStateFlow<String?>(null)
    /**
     * filterNotNull skips the initial null, and flatMapLatest drops the previous song's
     * observation whenever the id changes.
     */
    private val audioFlow by lazy {
        audioIdFlow.filterNotNull().flatMapLatest {
            songRepository.observeSong(it)
        }
    }

    val favoriteState = MutableLiveData<Boolean>()
    private val playlistState = MutableLiveData<List<Song>>()

    val uiState = SingleLiveEvent<SongItem>()

    fun setAudioId(audioId: String) {
        this.audioId = audioId
        audioIdFlow.value = audioId
    }

    fun showOptions(): Job {
        return viewModelScope.launch {
            // Nothing is emitted if no id is set, or if the song or the current user cannot be
            // found.
            val id = audioId ?: return@launch
            val song = songRepository.getSong(id)
            val userId = authManager.getCurrentUserId()
            if (song != null && userId != null) {
                // Visibility and ownership are checked for the current user; removable is always
                // false here.
                uiState.value = SongItem(
                    song = song,
                    isEnabled = song.isVisibleTo(userId),
                    removable = false,
                    owned = song.isOwnedBy(userId),
                )
            }
        }
    }

    /**
     * The state is set first so the UI updates at once; only ApiException restores it, and other
     * exceptions are not caught.
     */
    fun unfavorite(audioId: String): Job {
        return viewModelScope.launch {
            try {
                favoriteState.value = false
                songRepository.setFavorite(audioId, false)
            } catch (e: ApiException) {
                favoriteState.value = true
                e.printStackTrace()
            }
        }
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        // Collection runs in viewModelScope until the view model is cleared; a missing song shows
        // as not favorite.
        viewModelScope.launch {
            audioFlow.collect { song ->
                favoriteState.value = song?.isFavorite == true
            }
        }
    }

    /**
     * Same optimistic update as unfavorite, with the values reversed.
     */
    fun favorite(audioId: String): Job {
        return viewModelScope.launch {
            try {
                favoriteState.value = true
                songRepository.setFavorite(audioId, true)
            } catch (e: ApiException) {
                favoriteState.value = false
                e.printStackTrace()
            }
        }
    }

}
