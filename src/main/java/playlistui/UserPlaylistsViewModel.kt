/*
 * Shows one user's playlists as plain rows. It replaces the base list with one that observes only
 * that user's playlists and ignores songs, folders and sort order. Each emission is filtered by
 * the owned/shared flags from loadArgs, and every remaining playlist becomes a PlaylistItem in the
 * order the repository gives. Each emission also sets loadingState to LOADED.
 */
package playlistui

import adapter.ListItem
import android.content.Context
import androidx.lifecycle.asLiveData
import app.music.model.Playlist
import com.garverex.control.data.repository.FolderRepository
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.data.repository.SongRepository
import com.garverex.control.data.repository.UserRepository
import com.garverex.control.ui.LoadingView
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import auth.AuthManager

class UserPlaylistsViewModel(
    private val context: Context,
    private val playlistRepository: PlaylistRepository,
    private val songRepository: SongRepository,
    private val authManager: AuthManager,
    private val userRepository: UserRepository,
    private val folderRepository: FolderRepository
) : BasePlaylistsViewModel(
    context,
    playlistRepository,
    songRepository,
    authManager,
    userRepository,
    folderRepository
) {

    override val items by lazy {
        // Always observes by userId, even for the current user, unlike the base class.
        playlistRepository.observeUserPlaylists(userId).map {
            //filter out playlists that do not match the current filter
            val playlists = it.filter { playlist ->
                val isOwner = playlist.isOwner(userId)
                (isOwned && isOwner) || (isShared && !isOwner)
            }
            buildItems(playlists)
        }.onEach {
            loadingState.value = LoadingView.LoadingState.LOADED
        }.asLiveData()
    }

    /**
     * Separate from the base class's private buildItems and does no sorting.
     */
    private fun buildItems(playlists: List<Playlist>): List<ListItem> {

        val items = mutableListOf<ListItem>()
        items.addAll(playlists.map { playlist -> PlaylistItem(playlist, playlist.songs) })

        return items
    }
}
