/*
 * Builds the list of actions shown in a song's action sheet and carries them out through the song
 * and playlist repositories. loadArgs must run before getItems or any action that reads songItem
 * or playlistId, since songItem is lateinit and playlistId is later unwrapped with !!. Each action
 * launches a coroutine and reports results with showToast or handleError from
 * ActionSheetViewModel. Like, unlike and copy-link run in viewModelScope and end with the
 * ViewModel, while removals and add-to-playlist use GlobalScope on Main, so they keep running
 * after it is cleared.
 */
package folder.sheet

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import app.music.model.Song
import app.util.ToastType
import com.garverex.control.R
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.data.repository.SongRepository
import folder.sheet.SongMenuOption.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import api.ApiException
import api.ApiResult
import songs.SongItem

class SongSheetViewModel(private val context: Context, private val songRepository: SongRepository, private val playlistRepository: PlaylistRepository)
    : ActionSheetViewModel(context) {

    lateinit var songItem: SongItem
    private var playlistId: String? = null

    override fun loadArgs(args: Bundle) {
        // The cast throws if "song_item" is missing or of another type; a missing "playlist_id"
        // just leaves playlistId null.
        songItem = args.getSerializable("song_item") as SongItem
        playlistId = args.getString("playlist_id")
    }

    override fun getItems(): List<SongMenuOption> {

        val actions = mutableListOf<SongMenuOption>()

        // While a song uploads, only the edit options below can appear; an uploading editable song
        // yields just RENAME_SONG and REMOVE.
        if (!songItem.song.uploading) {

            // Exactly one of LIKED or LIKE is added, matching the current favorite state.
            if (songItem.song.isFavorite)
                actions += LIKED
            else
                actions += LIKE

            if (songItem.canCopyLink())
                actions += COPY_LINK

            actions += PLAY_NEXT
            actions += ADD_TO_QUEUE

            if (songItem.song.album != null && songItem.canGoToAlbum())
                actions += GO_TO_ALBUM

            actions += ADD_TO_PLAYLIST
            actions += COMMENTS

            // If chosen, removeSongFromPlaylist needs a playlist_id from loadArgs, or its !!
            // throws.
            if (songItem.isInPlaylist())
                actions += REMOVE_FROM_PLAYLIST

        }

        // Checked regardless of upload state, so songs still uploading can be renamed or removed.
        if (songItem.isEditable()) {
            actions += RENAME_SONG
            actions += REMOVE
        }

        return actions
    }

    fun like(song: Song): Job = viewModelScope.launch {

        try {

            // Only ApiException is caught; any other failure escapes the coroutine.
            songRepository.setLiked(song.audioId, true)

            showToast("Added to Liked Songs")

        } catch (ex: ApiException) {
            showToast("Adding to Liked Songs failed", ToastType.ERROR)
        }
    }

    fun unlike(song: Song): Job = viewModelScope.launch {

        try {

            songRepository.setLiked(song.audioId, false)

            showToast("Removed from Liked Songs")

        } catch (ex: ApiException) {
            showToast("Removing from Liked Songs failed", ToastType.ERROR)
        }
    }

    fun removeSongFromPlaylist(): Job = GlobalScope.launch(Dispatchers.Main) {
        try {
            // A null playlistId throws NullPointerException, which this ApiException handler does
            // not catch.
            songRepository.removeFromPlaylist(playlistId!!, songItem.song.audioId)
        } catch (ex: ApiException) {
            handleError(ex)
        }
    }

    fun removeSong(song: Song): Job = GlobalScope.launch(Dispatchers.Main) {
        try {
            if (!song.uploading) {
                songRepository.removeSongEntry(song)
            }
            else {
                // Song still uploading: delete its file and drop the queued work for it
                songRepository.deleteSongFile(song.audioId)
                // Cancels every WorkManager request tagged with this audioId.
                WorkManager.getInstance(context).cancelAllWorkByTag(song.audioId)
            }
        } catch (ex: ApiException) {
            handleError(ex)
        }
    }

    fun addToPlaylist(playlistId: String, audioId: String): Job = GlobalScope.launch(Dispatchers.Main) {

        // The repository reports failure as an ApiResult instead of throwing, so the result is
        // matched rather than caught.
        val result = playlistRepository.addSongToPlaylist(playlistId, audioId)

        when(result) {
            is ApiResult.Success -> showToast(context.getString(R.string.song_added_to_playlist))
            is ApiResult.Failure -> handleError(result.error)
        }
    }

    fun copyLink(song: Song): Job = viewModelScope.launch {

        try {

            // A cached publicLinkUrl is used as is; the repository is asked only when it is null.
            val url = song.publicLinkUrl ?: songRepository.getPublicLink(song).shareUrl

            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(song.title, url)
            clipboard.setPrimaryClip(clip)

            showToast("Link copied to clipboard")

        } catch (ex: Exception) {
            // Catches every Exception, so clipboard errors are reported too.
            handleError(ex)
        }
    }
}
