package app.music.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.util.Date

/** A recently searched song, album, artist, playlist or collaborator. */
@Entity(tableName = "recently_searched")
data class ActivityFeedItem(
    @PrimaryKey val id: String,
    val userId: String? = null,
    val playlistId: String? = null,
    val albumTitle: String? = null,
    val audioId: String? = null,
    val artist: String? = null,
    val timestamp: Date
) {
    @Ignore
    var album: Album? = null

    @Ignore
    var collaborator: User? = null

    @Ignore
    var playlist: Playlist? = null

    @Ignore
    var song: Song? = null
}
