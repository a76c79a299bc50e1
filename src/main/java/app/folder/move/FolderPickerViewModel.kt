/*
 * Supplies a folder picker screen with the current folder and its child folders, sorted, as
 * LiveData. loadArgs reads the folder id from the argument bundle. Both streams are built lazily
 * from that id on first access, so loadArgs must run before getFolderLiveData or getItems. The
 * child list is rebuilt as FolderItem rows whenever the folders or the sort order emit.
 */
package app.folder.move

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import adapter.ListItem
import app.base.BaseViewModel
import app.music.model.Folder
import app.playlist.FolderItem
import com.garverex.control.data.repository.FolderRepository
import com.garverex.control.data.repository.UserRepository
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import java.util.Locale

class FolderPickerViewModel(
    context: Context,
    private val folderRepository: FolderRepository,
    private val userRepository: UserRepository
): BaseViewModel(context) {

    private var currentFolderId: String? = null

    override fun loadArgs(args: Bundle) {
        // A missing key leaves the id null, and the streams below then treat the picker as having
        // no current folder.
        currentFolderId = args.getString("current_folder_id")
    }

    fun getFolderLiveData(): LiveData<Folder?> {
        return folder
    }

    private val folder by lazy {
        val folderId = getCurrentFolderId()
        // With a null id, the repository is never queried and the LiveData emits just null.
        if (folderId != null)
            folderRepository.observeFolder(folderId).asLiveData()
        else
            flowOf<Folder?>(null).asLiveData()
    }

    @get:JvmName("itemsLiveData")
    private val items by lazy {
        // combine emits only after both sources have emitted once, then again each time either one
        // changes.
        combine(
            folderRepository.observeFoldersByParent(getCurrentFolderId()),
            userRepository.observeSortOrder().asFlow()
        ) { items, sortOrder ->
            items.toSortedItems(sortOrder)
        }.asLiveData()
    }

    fun getCurrentFolderId(): String? {
        return currentFolderId
    }

    fun getItems(): LiveData<List<ListItem>> {
        return items
    }

    // Newest first when sorting by creation date, otherwise alphabetical by name
    private fun List<Folder>.toSortedItems(
        sortOrder: UserRepository.SortOrder
    ): List<ListItem> {
        val comparator = if (sortOrder == UserRepository.SortOrder.DATE_CREATED)
            DateCreatedComparator()
        else
            NameComparator()
        return sortedWith(comparator).map { FolderItem(it) }
    }

    private class NameComparator : Comparator<Folder> {
        override fun compare(o1: Folder, o2: Folder): Int =
            compareValues(o1.name.lowercase(Locale.ENGLISH), o2.name.lowercase(Locale.ENGLISH))
    }

    private class DateCreatedComparator : Comparator<Folder> {
        override fun compare(o1: Folder, o2: Folder): Int =
            compareValues(o2.createdAt, o1.createdAt)
    }
}
