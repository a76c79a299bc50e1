/*
 * Creates a playlist from a user-entered title and, when the screen was opened with a parent
 * folder argument, adds the new playlist to that folder. loadArgs has to run before createPlaylist
 * for the folder to be used. On success the work runs in a fixed order: folder link, then
 * analytics, then a one-shot event carrying the created playlist. A failed create goes to the base
 * class error handler instead.
 */
package playlist.ui

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.base.BaseViewModel
import app.music.model.Playlist
import api.ApiResult
import app.util.SingleLiveEvent
import com.garverex.control.data.repository.FolderRepository
import com.garverex.control.data.repository.PlaylistRepository
import kotlinx.coroutines.launch

class NewPlaylistViewModel(
    context: Context,
    private val playlistRepository: PlaylistRepository,
    private val folderRepository: FolderRepository,
    private val analyticsTracker: AnalyticsTracker,
) : BaseViewModel(context) {

    /**
     * Stays null when the arguments lack the key, and then the playlist is not placed in any
     * folder.
     */
    private var parentFolderId: String? = null

    override fun loadArgs(args: Bundle) {
        this.parentFolderId = args.getString("parent_folder_id")
    }

    val createdPlaylist = SingleLiveEvent<Playlist>()

    /**
     * Launched in viewModelScope, so the work is cancelled when the view model is cleared; the
     * caller gets back the Job.
     */
    fun createPlaylist(title: String) = viewModelScope.launch {
        when (val result = playlistRepository.createPlaylist(title)) {
            is ApiResult.Success -> {
                parentFolderId?.let {
                    // The id comes from the playlist the server just returned, so the folder is
                    // only linked after a successful create.
                    folderRepository.addPlaylistToFolder(result.data.playlistId, it)
                }
                analyticsTracker.trackPlaylistCreated()
                createdPlaylist.value = result.data
            }
            is ApiResult.Failure -> handleError(result.exception)
        }
    }
}
