/*
 * Reads the songs of one playlist by joining songs to PlaylistSong on audioId; Room's Flow emits
 * the list again whenever either table changes.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Query
import app.music.model.Song
import kotlinx.coroutines.flow.Flow

@Dao
interface PlaylistSongDao {

    /** The stored songs of a playlist, in playlist order. */
    @Query(
        """
SELECT songs.* FROM songs
INNER JOIN PlaylistSong ON PlaylistSong.audioId = songs.audioId
WHERE PlaylistSong.playlistId = :playlistId
ORDER BY PlaylistSong.position ASC
"""
    )
    fun observeSongsByPlaylistId(playlistId: String): Flow<List<Song>>
}
