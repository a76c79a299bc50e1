package songs

import adapter.ListItem
import app.music.model.Song
import java.io.Serializable

/**
 * A song row. It is also handed whole to the song menu through the fragment arguments.
 *
 * @param isSelected the song is the current song
 * @param isEnabled the song is visible to the current user
 * @param isPlaying the current song is playing
 * @param inQueue the row is a queue/edit row with a drag handle
 * @param removable the song can be removed from the playlist the row is shown in
 * @param owned the current user owns the song, so may rename or delete it
 * @param format the download state of the song, if any
 * @param showCover the row is shown outside its album
 */
class SongItem @JvmOverloads constructor(
    val song: Song,
    val isSelected: Boolean = false,
    val isEnabled: Boolean = true,
    val canDownload: Boolean = false,
    val isPlaying: Boolean = false,
    val showAddButton: Boolean = false,
    val inQueue: Boolean = false,
    val isSelectable: Boolean = true,
    val removable: Boolean = false,
    val owned: Boolean = false,
    val format: Int? = null,
    val showCover: Boolean = true
) : ListItem(), Serializable {

    /** The same song, so a reordered list moves the row instead of replacing it. */
    override fun areItemsTheSame(other: ListItem): Boolean =
        other is SongItem && other.song.audioId == song.audioId

    fun isEditable(): Boolean = owned

    fun isInPlaylist(): Boolean = removable

    fun canCopyLink(): Boolean = isEnabled

    fun canGoToAlbum(): Boolean = showCover
}
