/*
 * Supplies a folder screen with its folder and a list of that folder's child folders followed by
 * its playlists. loadArgs must run first, because both lazy LiveData read folderId when they are
 * first built. The item list merges three streams and re-sorts on every update. When the user's
 * sort order is DATE_CREATED, newest items come first; otherwise items are sorted by name,
 * ignoring case.
 */
package app.nav

import adapter.ListItem
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import app.base.BaseViewModel
import app.music.model.Folder
import app.music.model.Playlist
import app.playlist.FolderItem
import com.garverex.control.data.repository.FolderRepository
import com.garverex.control.data.repository.UserRepository
import kotlinx.coroutines.flow.combine
import playlistui.PlaylistItem
import java.util.Locale

class FolderDetailViewModel(
    context: Context,
    private val folderRepository: FolderRepository,
    private val userRepository: UserRepository
) : BaseViewModel(context) {
    /**
     * Set only by loadArgs. Reading either lazy LiveData before that throws, and each one keeps
     * the id it saw on first read.
     */
    lateinit var folderId: String

    val folderLiveData: LiveData<Folder?> by lazy {
        folderRepository
            .observeFolder(folderId)
            .asLiveData()
    }

    val itemsLiveData: LiveData<List<ListItem>> by lazy {
        // combine emits nothing until each of the three flows has emitted once, then reruns
        // combineItems whenever any of them emits again.
        combine(
            folderRepository.observeFoldersByParent(folderId),
            folderRepository.getFolderPlaylists(folderId),
            userRepository.observeSortOrder().asFlow(),
            ::combineItems
        ).asLiveData()
    }

    override fun loadArgs(args: Bundle) {
        val arguments = FolderDetailFragmentArgs.fromBundle(args)
        folderId = arguments.folderId
    }

    private fun combineItems(
        folders: List<Folder>,
        playlists: List<Playlist>,
        sortOrder: UserRepository.SortOrder?
    ): List<ListItem> {
        // Any order other than DATE_CREATED, including null, falls back to name order; for example
        // "beta" and "Alpha" come out as "Alpha", "beta".
        val sortedFolders = when (sortOrder) {
            UserRepository.SortOrder.DATE_CREATED -> folders.sortedWith(FolderDateComparator())
            else -> folders.sortedWith(FolderNameComparator())
        }
        val sortedItems: List<Playlist> = when (sortOrder) {
            UserRepository.SortOrder.DATE_CREATED -> playlists.sortedWith(ItemDateComparator())
            else -> playlists.sortedWith(ItemNameComparator())
        }
        // Folders are added before playlists, so even date order never mixes the two kinds.
        return mutableListOf<ListItem>().apply {
            sortedFolders.forEach {
                add(FolderItem(it))
            }
            sortedItems.forEach {
                add(PlaylistItem(it, it.songs))
            }
        }
    }

    private class FolderNameComparator : Comparator<Folder> {
        /**
         * Lowercasing with a fixed locale keeps the order the same whatever the device locale is.
         */
        override fun compare(o1: Folder, o2: Folder) =
            compareValues(o1.name.lowercase(Locale.ENGLISH), o2.name.lowercase(Locale.ENGLISH))
    }

    private class ItemNameComparator : Comparator<Playlist> {
        override fun compare(o1: Playlist, o2: Playlist) =
            compareValues(o1.title.lowercase(Locale.ENGLISH), o2.title.lowercase(Locale.ENGLISH))
    }

    // Newest first
    private class FolderDateComparator : Comparator<Folder> {
        /**
         * Swapping the arguments reverses the natural order: with createdAt 5 for o1 and 9 for o2
         * the result is positive, so the later value sorts first.
         */
        override fun compare(o1: Folder, o2: Folder) =
            compareValues(o2.createdAt, o1.createdAt)
    }

    // Newest first
    private class ItemDateComparator : Comparator<Playlist> {
        override fun compare(o1: Playlist, o2: Playlist) =
            compareValues(o2.createdAt, o1.createdAt)
    }
}
