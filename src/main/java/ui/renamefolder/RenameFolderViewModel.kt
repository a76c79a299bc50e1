/*
 * Holds the rename screen's state. The arguments fix the folder id and a first title, the stored
 * folder's name then replaces that title, and a save renames the folder through FolderRepository.
 * loadArgs must run before onFirstLoad or savePlaylist, because both read the lateinit folderId.
 */
package ui.renamefolder

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.ApiResult
import app.base.BaseViewModel
import app.music.model.Folder
import app.util.SingleLiveEvent
import com.garverex.control.data.repository.FolderRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class RenameFolderViewModel(
    context: Context,
    private val folderRepository: FolderRepository
) : BaseViewModel(context) {
    private lateinit var folderId: String

    val titleLiveData: MutableLiveData<String> = MutableLiveData()

    val resultLiveData: SingleLiveEvent<Folder> = SingleLiveEvent()

    override fun loadArgs(args: Bundle) {
        // A missing id throws here, while a missing title sets titleLiveData to null.
        folderId = args.getString(RenameFolderFragment.ARG_FOLDER_ID)!!
        titleLiveData.setValue(args.getString(RenameFolderFragment.ARG_FOLDER_TITLE))
    }

    override fun onFirstLoad() {
        viewModelScope.launch {
            // Only the first emission is used, and a null folder keeps the title taken from the
            // arguments.
            folderRepository.observeFolder(folderId).first()?.let { folder ->
                titleLiveData.setValue(folder.name)
            }
        }
    }

    fun savePlaylist(title: String) = viewModelScope.launch {
        when (val result = folderRepository.renameFolder(folderId, title)) {
            is ApiResult.Success -> {
                resultLiveData.setValue(result.value)
            }

            is ApiResult.Failure -> {
                handleError(result.exception)
            }
        }
    }
}
