/*
 * Builds the action menu for one playlist from the permissions of the user's role, then carries
 * out the chosen action through the playlist and folder repositories. The `playlist` property must
 * be set by loadArgs before getItems, leavePlaylist or removePlaylist run; copyLink instead takes
 * its playlist as an argument. Each action reports success with a toast and sends failures to
 * handleError, and it ignores any other result kind.
 */
package folder.sheet

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import api.ApiResult
import app.music.model.Playlist
import app.music.model.PlaylistPermission
import com.garverex.control.R
import com.garverex.control.data.repository.FolderRepository
import com.garverex.control.data.repository.PlaylistRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlaylistSheetDialogViewModel(private val context: Context, private val playlistRepository: PlaylistRepository, private val folderRepository: FolderRepository) : ActionSheetViewModel(context)  {

    /**
     * Items come in a fixed order: SHARE first, then the permission-gated entries, then
     * ADD_TO_FOLDER, and last either REMOVE or LEAVE, so every menu has at least three items. For
     * example, a role with only delete permission gets SHARE, ADD_TO_FOLDER, REMOVE.
     */
    override fun getItems(): List<SongMenuOption> {
        val items = mutableListOf<SongMenuOption>()
        items.add(SongMenuOption.SHARE)
        if (playlist.role.hasPermission(PlaylistPermission.PLAYLIST_GENERATE_LINK)) {
            items.add(SongMenuOption.COPY_LINK)
        }
        if (playlist.role.hasPermission(PlaylistPermission.PLAYLIST_EDIT_TITLE)) {
            // With zero songs, an editor is offered RENAME_PLAYLIST but not EDIT.
            if (playlist.songCount > 0) {
                items.add(SongMenuOption.EDIT)
            }
            items.add(SongMenuOption.RENAME_PLAYLIST)
        }
        items.add(SongMenuOption.ADD_TO_FOLDER)
        items.add(
            if (playlist.role.hasPermission(PlaylistPermission.PLAYLIST_DELETE)) SongMenuOption.REMOVE else SongMenuOption.LEAVE
        )
        return items
    }

    override fun loadArgs(args: Bundle) {
        // A missing "playlist" entry, or a value of another type, makes this cast throw.
        playlist = args.getSerializable("playlist") as Playlist
    }

    fun addToFolder(playlistId: String, folderId: String?, folderName: String?) = GlobalScope.launch(Dispatchers.Main) {
        when (val res = folderRepository.addPlaylistToFolder(playlistId, folderId)) {
            is ApiResult.Success<*> -> {
                // A null folderId means the playlist was moved back to the library, so the message
                // names the library. A null folderName with a non-null folderId falls back to
                // "Folder".
                val msg = if (folderId != null) {
                    context.getString(R.string.moved_to_x, folderName ?: "Folder")
                } else {
                    context.getString(R.string.moved_to_x, context.getString(R.string.title_library))
                }
                showToast(msg)
            }

            is ApiResult.Failure -> {
                handleError(res.exception)
            }

            else -> {}
        }
    }

    fun copyLink(playlist: Playlist) = viewModelScope.launch {
        try {
            val res = playlistRepository.getPlaylistPublicLink(playlist.playlistId)
            // Failure results and thrown exceptions reach handleError; other results are dropped
            // without a message.
            when (res) {
                is ApiResult.Success -> {
                    val clipboard =
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The playlist title is the clip's label, and the share URL is the copied
                    // text.
                    val clip = ClipData.newPlainText(playlist.title, res.value?.shareUrl)
                    clipboard.setPrimaryClip(clip)
                    showToast("Link copied to clipboard")
                }

                is ApiResult.Failure -> {
                    handleError(res.exception)
                }

                else -> {}
            }
        } catch (e: Exception) {
            handleError(e)
        }
    }

    /**
     * Acts on the playlist stored by loadArgs, not on an argument.
     */
    fun leavePlaylist() = GlobalScope.launch(Dispatchers.Main) {
        when (val res = playlistRepository.leavePlaylist(playlist)) {
            is ApiResult.Success<*> -> {
                showToast(context.getString(R.string.leave_playlist_success))
            }

            is ApiResult.Failure -> {
                handleError(res.exception)
            }

            else -> {}
        }
    }

    fun removePlaylist() = GlobalScope.launch(Dispatchers.Main) {
        when (val res = playlistRepository.removePlaylist(playlist)) {
            is ApiResult.Success<*> -> {
                showToast(context.getString(R.string.playlist_removed))
            }

            is ApiResult.Failure -> {
                handleError(res.exception)
            }

            else -> {}
        }
    }

    /**
     * Set only by loadArgs. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var playlist: Playlist
}
