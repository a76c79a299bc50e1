/*
 * Room data access for the songs table and the tables linked to it: users, playback_positions,
 * song_owner_join and PlaylistSong. Reads come either as Flows, which Room re-emits when the
 * queried tables change, or as one-shot suspend calls. Paged reads return fixed pages of 100 rows,
 * newest dateAdded first, starting at the offset the caller passes. Writes go through helpers that
 * chain an ignoring insert with an update or upsert inside one transaction.
 * insertSongsWithCollaborators writes the songs through upsertSongs before it writes users and
 * link rows.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import androidx.room.Upsert
import app.music.model.PlaybackPosition
import app.music.model.PlaybackProgress
import app.music.model.Song
import app.music.model.User
import app.music.ui.HomeUiState
import androidx.room.Delete
import kotlinx.coroutines.flow.map
import java.util.Date
import kotlinx.coroutines.flow.Flow

@Dao
interface SongDao {

    @Upsert
    suspend fun upsertSong(s: Song)

    @Upsert
    suspend fun upsertPlaybackProgress(progress: PlaybackProgress)


    @Query(
        """
SELECT * FROM songs
WHERE userId = :userId
ORDER BY dateAdded DESC
LIMIT 100 OFFSET :offset
"""
    )
    /**
     * Offset counts rows, not pages, so offset 200 yields rows 201 to 300 of this user's songs,
     * newest first.
     */
    fun getSongsPage(
        userId: String,
        offset: Int
    ): Flow<List<Song>>

    @Query("SELECT * FROM songs WHERE userId = :userId ORDER BY dateAdded DESC")
    fun observeSongsByUser(userId: String): Flow<List<Song>>

    @Query(
        """
SELECT * FROM songs
WHERE userId = :userId
ORDER BY dateAdded DESC
LIMIT 100 OFFSET :offset
"""
    )
    suspend fun getSongsPageOnce(
        userId: String,
        offset: Int
    ): List<Song>

    @Query(
        """
SELECT * FROM songs
WHERE userId = :userId
ORDER BY dateAdded DESC
LIMIT 100 OFFSET :offset
"""
    )
    suspend fun loadSongsPage(
        userId: String,
        offset: Int
    ): List<Song>

    /**
     * The LIKE pattern wraps the query in % on both sides, so it matches anywhere in the title,
     * and any % or _ inside the query also acts as a wildcard. It pages over every user's songs,
     * not one owner's.
     */
    @Query(
        """
SELECT * FROM songs
WHERE title LIKE '%' || :query || '%'
ORDER BY dateAdded DESC
LIMIT 100 OFFSET :offset
"""
    )
    suspend fun searchSongsPage(
        query: String,
        offset: Int
    ): List<Song>

    @Query(
        """
SELECT users.* FROM users
INNER JOIN playback_positions ON users.id = playback_positions.user_id
WHERE playback_positions.audioId = :songId
"""
    )
    /**
     * Joins through playback_positions.user_id, while getUsersOfSong joins through song_owner_join
     * instead.
     */
    fun getUsersOfSongs(songId: String): Flow<List<User>>

    /**
     * Emits null while no song has this audioId, and emits again when the row appears.
     */
    @Query("SELECT * FROM songs WHERE audioId = :songId")
    fun getSongById(songId: String): Flow<Song?>

    @Query("SELECT * FROM songs WHERE audioId = :audioId")
    suspend fun getSong(audioId: String): Song?


    @Query("SELECT * FROM songs WHERE title LIKE '%' || :query || '%'")
    fun searchSongs(query: String): Flow<List<Song>>

    @Query("SELECT * FROM songs ORDER BY dateAdded DESC")
    fun getAllSongs(): Flow<List<Song>>


    @Query(
        """
UPDATE songs SET
isFavorite = :favorite,
favoritedAt = :favoritedAt
WHERE audioId = :audioId
"""
    )
    /**
     * Both columns are written as given, so passing favorite false with a null favoritedAt also
     * clears the timestamp. An unknown audioId updates no rows and raises no error.
     */
    suspend fun setStarred(
        audioId: String,
        favorite: Boolean,
        favoritedAt: Date?
    )

    @Transaction
    @Query("""
SELECT * FROM songs
ORDER BY dateAdded DESC
LIMIT 100
""")
    fun observeSongSummaryList(): Flow<List<Song>>

    /**
     * Each emission becomes its list size, so the count in HomeUiState never exceeds the 100-row
     * limit of the query.
     */
    fun observeSongSummaries(): Flow<HomeUiState> =
        observeSongSummaryList().map { HomeUiState(it.size) }


    @Upsert
    suspend fun upsertPlaybackPosition(position: PlaybackPosition)

    /**
     * INSERT OR IGNORE leaves an existing row with the same key untouched. Only the two id columns
     * are written.
     */
    @Transaction
    @Query("INSERT OR IGNORE INTO playback_positions (audioId, user_id) VALUES (:songId, :userId)")
    suspend fun addCollaborator(songId: String, userId: String)

    @Query(
        "WITH artist AS (SELECT displayName FROM users WHERE id = :id LIMIT 1) " +
            "UPDATE songs SET artistName = (SELECT displayName FROM artist) WHERE userId = :id"
    )
    /**
     * If no user has this id, the CTE yields no row, so artistName becomes NULL on every song with
     * that userId.
     */
    suspend fun updateUserInSongs(id: String)

    @Transaction
    @Query("SELECT * FROM songs WHERE userId = :userId ORDER BY dateAdded DESC LIMIT 100")
    fun observeSongsWithUsers(userId: String): Flow<List<Song>>


    // Stores the songs, then every linked user together with its position in the song's list.
    @Transaction
    suspend fun insertSongsWithCollaborators(
        songs: List<Song>
    ) {
        // Song rows are written before any link row that names their audioId.
        upsertSongs(songs)
        songs.forEach { song ->
            song.collaborators?.forEachIndexed { index, user ->
                upsertUser(user)
                // The index stores the user's position in the song's list, so the third
                // collaborator gets 2. A null list is skipped by the safe call.
                upsertPlaybackProgress(PlaybackProgress(song.audioId, user.id, index))
            }
            song.owners?.forEachIndexed { index, user ->
                upsertUser(user)
                // Owners go to PlaybackPosition through upsertPlaybackPosition, while
                // collaborators above go to PlaybackProgress.
                upsertPlaybackPosition(PlaybackPosition(song.audioId, user.id, index))
            }
        }
    }


    @Transaction
    @Query(
        """
SELECT * FROM songs
WHERE userId = :userId
ORDER BY dateAdded DESC
"""
    )
    fun observeSongsRelations(userId: String): Flow<List<Song>>

    @Transaction
    suspend fun upsertSongs(songs: List<Song>) {
        // The ignoring insert adds new songs, then replaceSongs upserts all of them, so existing
        // rows are updated too and every song is written twice.
        insertSongs(songs)
        replaceSongs(songs)
    }


    @Update
    suspend fun updateUser(user: User)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertUser(user: User)

    @Transaction
    suspend fun upsertUser(user: User) {
        // An existing id makes the insert a no-op, and the update then overwrites that row. A new
        // user is inserted and then updated with the same values.
        insertUser(user)
        updateUser(user)
    }


    @Query("DELETE FROM playback_positions")
    suspend fun deleteAllCollaborators()

    @Query("DELETE FROM song_owner_join")
    suspend fun deleteAllOwners()

    @Query("DELETE FROM songs")
    suspend fun deleteAllSongs()

    @Transaction
    suspend fun clearAll(unit: Unit) {
        // Link rows are deleted before songs in one transaction, so a failure rolls back all three
        // deletes. Users are kept.
        deleteAllCollaborators()
        deleteAllOwners()
        deleteAllSongs()
    }


    @Transaction
    @Query(
        """
SELECT users.* FROM users
INNER JOIN song_owner_join ON users.id = song_owner_join.userId
WHERE song_owner_join.audioId = :songId
"""
    )
    fun getUsersOfSong(songId: String): Flow<List<User>>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertSongs(songs: List<Song>)


    @Query("SELECT * FROM songs ORDER BY dateAdded DESC")
    fun observeAllSongs(): Flow<List<Song>>

    @Transaction
    @Query(
        """
SELECT * FROM songs
ORDER BY dateAdded DESC
"""
    )
    fun getAllSongsList(): Flow<List<Song>>

    @Upsert
    suspend fun replaceSongs(songs: List<Song>)

    @Query("DELETE FROM songs WHERE audioId = :audioId")
    suspend fun deleteSongById(audioId: String)

    @Delete
    suspend fun deleteSong(song: Song)

    /**
     * Removes only the link between the playlist and the song. The song row stays.
     */
    @Query("DELETE FROM PlaylistSong WHERE playlistId = :playlistId AND audioId = :audioId")
    suspend fun deleteSongFromPlaylist(playlistId: String, audioId: String)

    /** The songs of one album. */
    @Query("SELECT * FROM songs WHERE album = :album ORDER BY dateAdded DESC")
    fun observeSongsByTitle(album: String): Flow<List<Song>>

    /** The songs of one artist. */
    @Query("SELECT * FROM songs WHERE artistName = :artist ORDER BY dateAdded DESC")
    fun observeCollaborators(artist: String): Flow<List<Song>>

    @Query("SELECT * FROM songs WHERE artistName LIKE '%' || :query || '%' ORDER BY dateAdded DESC LIMIT :limit")
    suspend fun searchSongsByArtist(query: String, limit: Int): List<Song>

    @Query("SELECT * FROM songs WHERE album LIKE '%' || :query || '%' ORDER BY dateAdded DESC LIMIT :limit")
    suspend fun searchSongsByAlbum(query: String, limit: Int): List<Song>

    /** Songs linked to the user as a collaborator that someone else owns. */
    @Query(
        """
SELECT songs.* FROM songs
INNER JOIN playback_positions ON playback_positions.audioId = songs.audioId
WHERE playback_positions.user_id = :userId AND (songs.userId IS NULL OR songs.userId != :userId)
ORDER BY songs.dateAdded DESC
"""
    )
    /**
     * The IS NULL branch keeps songs without an owner, because songs.userId != :userId evaluates
     * to NULL for them and would drop the row.
     */
    fun observeSongsSharedWith(userId: String): Flow<List<Song>>
}
