/*
 * Holds the id and editable title of the playlist being renamed. loadArgs requires a non-null id
 * argument, and the !! throws otherwise. It seeds the title from the arguments, and onFirstLoad
 * then replaces it with the stored title when the repository finds the playlist. savePlaylist
 * emits the renamed playlist once on success and otherwise calls handleError.
 */
package playlist.ui

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import com.garverex.control.data.repository.PlaylistRepository
import kotlinx.coroutines.launch
import app.music.model.Playlist
import api.ApiResult
import app.util.SingleLiveEvent

class RenamePlaylistViewModel(
    context: Context,
    private val playlistRepository: PlaylistRepository
) : BaseViewModel(context) {

    private lateinit var playlistId: String
    val playlistTitle = MutableLiveData<String>()

    val renameResult = SingleLiveEvent<Playlist>()

    override fun loadArgs(args: Bundle) {
        playlistId = args.getString(RenamePlaylistFragment.ARG_PLAYLIST_ID)!!
        // Null when no "playlist_title" argument was passed.
        playlistTitle.setValue(args.getString("playlist_title"))
    }

    override fun onFirstLoad() {
        viewModelScope.launch {
            // A null result leaves the title from the arguments in place.
            playlistRepository.getPlaylist(playlistId)?.let {
                playlistTitle.setValue(it.title)
            }
        }
    }

    fun savePlaylist(title: String) = viewModelScope.launch {
        when (val r = playlistRepository.renamePlaylist(playlistId, title)) {
            is ApiResult.Success -> renameResult.setValue(r.value)
            is ApiResult.Failure -> handleError(r.exception)
        }
    }
}
