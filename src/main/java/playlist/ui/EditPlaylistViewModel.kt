/*
 * Keeps a local, editable copy of one playlist's song order and publishes it as list items for
 * display. loadArgs must run before onFirstLoad, because onFirstLoad reads playlistId to fetch the
 * playlist and its songs. removeSong and moveSong change only the local list and republish it
 * through refreshSongItems. Nothing reaches the repository until save sends the current audio ids
 * in order. On success saveEvent fires once, and on failure the exception goes to handleError.
 */
package playlist.ui

import adapter.ListItem
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.data.repository.SongRepository
import kotlinx.coroutines.launch
import app.music.model.Playlist
import app.music.model.Song
import api.ApiResult
import songs.SongItem
import app.util.SingleLiveEvent
import java.util.Collections

class EditPlaylistViewModel(
    context: Context,
    private val playlistRepository: PlaylistRepository,
    private val songRepository: SongRepository,
) : BaseViewModel(context) {

    /**
     * Reading this before loadArgs has set it throws UninitializedPropertyAccessException.
     */
    private lateinit var playlistId: String
    val playlistLiveData = MutableLiveData<Playlist>()


    val songItems = MutableLiveData<List<ListItem>>()
    val saveEvent = SingleLiveEvent<Unit>()

    /**
     * Working copy whose indexes match songItems one to one, since each refresh maps every song to
     * one item in the same order.
     */
    private var songs: MutableList<Song> = mutableListOf()
    private var hasPendingChanges = false

    override fun loadArgs(args: Bundle) {
        val arguments = EditPlaylistFragmentArgs.fromBundle(args)
        playlistId = arguments.playlistId
    }


    override fun onFirstLoad() {
        super.onFirstLoad()
        viewModelScope.launch {
            playlistLiveData.setValue(playlistRepository.getPlaylist(playlistId))
            // Runs only after the playlist fetch above completes, because the two calls are
            // sequential inside one coroutine.
            songs = songRepository.getPlaylistSongs(
                playlistId
            ).toMutableList()
            refreshSongItems()
        }
    }

    private fun refreshSongItems() {
        songItems.setValue(buildSongItems(songs))
    }

    /**
     * index must lie within songs, otherwise removeAt throws IndexOutOfBoundsException.
     */
    fun removeSong(index: Int) {
        songs.removeAt(index)
        hasPendingChanges = true
        refreshSongItems()
    }

    /**
     * Moves one song with adjacent swaps, so the songs in between shift by one place. Example: for
     * [A,B,C,D], moveSong(0, 2) swaps 0↔1 to give B,A,C,D, then swaps 1↔2 to give B,C,A,D. When
     * fromIndex equals toIndex the downTo range is empty, so nothing moves but the list is still
     * republished.
     */
    fun moveSong(fromIndex: Int, toIndex: Int) {
        if (fromIndex < toIndex) {
            for (i in fromIndex until toIndex) {
                Collections.swap(songs, i, i + 1)
            }
        } else {
            for (i in fromIndex downTo toIndex + 1) {
                Collections.swap(songs, i, i - 1)
            }
        }
        hasPendingChanges = true
        refreshSongItems()
    }

    fun save() = viewModelScope.launch {
        // The order is read when save runs, so later edits are not included in this request.
        val audioIds = songs.map { it.audioId }
        when (val r = playlistRepository.updatePlaylist(playlistId, audioIds)) {
            is ApiResult.Success -> saveEvent.call()
            is ApiResult.Failure -> handleError(r.exception)
        }
    }

    /**
     * Every item is built with inQueue = true.
     */
    private fun buildSongItems(songs: List<Song>): List<ListItem> = songs.map { song ->
        SongItem(
            song = song, inQueue = true
        )
    }
}
