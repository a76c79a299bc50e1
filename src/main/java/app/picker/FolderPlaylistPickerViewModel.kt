/*
 * Builds the picker list for one folder: its subfolders and playlists, sorted by the user's sort
 * order and optionally headed by a new-playlist row. currentFolderLiveData and items are lazy and
 * read currentFolderId only on first access, so loadArgs must run before either is touched or they
 * stay bound to the root (null) id. items combines three flows, so any change to folders,
 * playlists or sort order rebuilds the whole list.
 */
package app.picker

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import app.base.BaseViewModel
import adapter.ListItem
import app.music.model.Folder
import app.playlist.FolderItem
import com.garverex.control.data.repository.FolderRepository
import com.garverex.control.data.repository.UserRepository
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import playlist.ui.NewPlaylistItem
import playlistui.PlaylistItem

class FolderPlaylistPickerViewModel(
    context: Context,
    private val folderRepository: FolderRepository,
    private val userRepository: UserRepository
) : BaseViewModel(context) {
    var currentFolderId: String? = null
        private set

    /**
     * A null currentFolderId yields a LiveData that emits null once instead of observing a folder.
     */
    val currentFolderLiveData: LiveData<Folder?> by lazy {
        currentFolderId
            ?.let { folderRepository.observeFolder(it).asLiveData() }
            ?: flowOf(null).asLiveData()
    }

    private var newPlaylistEnabled: Boolean = false

    val items by lazy {
        combine(
            folderRepository.observeFoldersByParent(currentFolderId),
            folderRepository.getFolderPlaylists(currentFolderId),
            userRepository.observeSortOrder().asFlow()
        ) { folders, playlists, sortOrder ->
            val sortedFolders = folders.sortedWith(
                when (sortOrder) {
                    UserRepository.SortOrder.DATE_CREATED -> FolderDateComparator()
                    else -> FolderNameComparator()
                }
            )

            val sortedPlaylists = playlists.sortedWith(
                when (sortOrder) {
                    UserRepository.SortOrder.DATE_CREATED -> PlaylistDateComparator()
                    else -> PlaylistNameComparator()
                }
            )

            // Order is fixed: the optional new-playlist row, then all folders, then all playlists,
            // whatever the sort order.
            buildList<ListItem> {
                if (newPlaylistEnabled) {
                    add(NewPlaylistItem())
                }

                sortedFolders.forEach {
                    add(FolderItem(it))
                }
                sortedPlaylists.forEach {
                    add(PlaylistItem(it, it.songs))
                }
            }
        }.asLiveData()
    }

    /**
     * Missing keys give a null folder id and false for newPlaylistEnabled.
     */
    override fun loadArgs(args: Bundle) {
        currentFolderId = args.getString("current_folder_id")
        newPlaylistEnabled = args.getBoolean("new_playlist_enabled")
    }
}
