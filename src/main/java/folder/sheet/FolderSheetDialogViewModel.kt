/*
 * Backs an action sheet for a single folder: loadArgs reads the Folder from the arguments and
 * getItems offers rename, add-to-folder, unpack and remove. Each operation launches a coroutine in
 * GlobalScope on the main dispatcher and calls the folder repository. The ApiResult then becomes
 * either handleError or a toast. removeFolder and unpackFolder read folder, so loadArgs must run
 * before them or the lateinit access throws.
 */
package folder.sheet

import android.content.Context
import android.os.Bundle
import app.music.model.Folder
import com.garverex.control.R
import com.garverex.control.data.repository.FolderRepository
import com.garverex.control.data.repository.PlaylistRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import api.ApiResult

class FolderSheetDialogViewModel(
    private val context: Context,
    private val playlistRepository: PlaylistRepository,
    private val folderRepository: FolderRepository,
) : ActionSheetViewModel(context) {

    lateinit var folder: Folder

    /**
     * A null folderId means the library root, so the toast names the library; a null folderName
     * falls back to "Folder". For example, a move into "Jazz" formats moved_to_x with "Jazz".
     */
    fun moveToFolder(movedFolderId: String, folderId: String?, folderName: String?): Job =
        GlobalScope.launch(Dispatchers.Main) {
            when (val res = folderRepository.moveFolderToFolder(movedFolderId, folderId)) {
                is ApiResult.Failure -> handleError(res.exception)
                is ApiResult.Success -> {
                    showToast(
                        if (folderId != null) {
                            context.getString(R.string.moved_to_x, folderName ?: "Folder")
                        } else {
                            context.getString(R.string.moved_to_x, context.getString(R.string.title_library))
                        }
                    )
                }
            }
        }

    /**
     * The returned Job lets callers join or cancel; the launch itself is not bound to this view
     * model's lifetime.
     */
    fun removeFolder(): Job =
        GlobalScope.launch(Dispatchers.Main) {
            when (val res = folderRepository.removeFolder(folder.folderId)) {
                is ApiResult.Failure -> handleError(res.exception)
                is ApiResult.Success -> showToast(context.getString(R.string.folder_removed))
            }
        }

    fun unpackFolder(): Job =
        GlobalScope.launch(Dispatchers.Main) {
            when (val res = folderRepository.unpackFolder(folder.folderId)) {
                is ApiResult.Failure -> handleError(res.exception)
                is ApiResult.Success -> showToast(context.getString(R.string.folder_unpacked))
            }
        }

    override fun loadArgs(args: Bundle) {
        // The arguments must hold a Folder under the "folder" key; a missing or different entry
        // fails the cast.
        folder = args.getSerializable("folder") as Folder
    }

    /**
     * The same four options are returned for every folder, in this order.
     */
    override fun getItems() = mutableListOf<SongMenuOption>().apply {
        add(SongMenuOption.RENAME_FOLDER)
        add(SongMenuOption.ADD_TO_FOLDER)
        add(SongMenuOption.UNPACK)
        add(SongMenuOption.REMOVE)
    }
}
