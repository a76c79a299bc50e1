/*
 * Creates a folder under an optional parent through the repository. The parent id comes from the
 * screen's arguments, so loadArgs must run before createFolder for nesting to apply. On success it
 * records an analytics event and publishes the folder on createdFolder. On failure it passes the
 * error to the base class's handleError.
 */
package ui.folder.newfolder

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.base.BaseViewModel
import app.music.model.Folder
import app.util.SingleLiveEvent
import api.ApiResult
import com.garverex.control.data.repository.FolderRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NewFolderViewModel(
    context: Context,
    private val folderRepository: FolderRepository,
    private val analyticsTracker: AnalyticsTracker,
) : BaseViewModel(context) {
    private var parentFolderId: String? = null
    val createdFolder = SingleLiveEvent<Folder>()

    override fun loadArgs(args: Bundle) {
        // A missing key yields null, and the folder is then requested with no parent.
        parentFolderId = args.getString("parent_folder_id")
    }

    /**
     * The returned Job lets callers wait on or cancel the request; it also ends with
     * viewModelScope.
     */
    fun createFolder(title: String): Job =
        viewModelScope.launch {
            when (val result = folderRepository.createFolder(title = title, parentFolderId = parentFolderId)) {
                is ApiResult.Success -> {
                    // Analytics is recorded before observers receive the folder.
                    analyticsTracker.trackFolderCreated()
                    createdFolder.value = result.data
                }
                is ApiResult.Failure -> handleError(result.error)
            }
        }
}
