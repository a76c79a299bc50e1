package app.music.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.util.Date

/** A recently played song, album or playlist of a user. */
@Entity(tableName = "RecentlyPlayed")
data class PlaylistActivity(
    @PrimaryKey val id: String,
    val userId: String? = null,
    val playlistId: String? = null,
    val albumTitle: String? = null,
    val audioId: String? = null,
    val createdAt: Date
) {
    @Ignore
    var album: Album? = null

    @Ignore
    var playlist: Playlist? = null

    @Ignore
    var song: Song? = null

    @Ignore
    var user: User? = null
}
