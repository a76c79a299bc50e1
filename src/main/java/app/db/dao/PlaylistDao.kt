/*
 * Stores playlists, their ordered songs, collaborators, users and invitations in a Room database.
 * Room generates the single-table queries, and the methods with bodies compose them.
 * insertPlaylistsWithCollaborators upserts playlists and, for each one, prunes and rewrites its
 * collaborator and invitation rows, upserting each referenced user before the row that points at
 * it. updatePlaylistSongs rebuilds a playlist's song order from scratch. Both are @Transaction
 * methods, so the calls nested inside them share one transaction.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.log.Logger
import app.music.model.Collaborator
import app.music.model.Invitation
import app.music.model.Playlist
import app.music.model.PlaylistSong
import app.music.model.User
import kotlinx.coroutines.flow.Flow

@Dao
interface PlaylistDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlaylist(playlist: Playlist): Unit

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlaylistSong(playlistSong: PlaylistSong): Unit

    @Query("DELETE FROM PlaylistSong WHERE playlistId = :playlistId")
    suspend fun deletePlaylistSongs(playlistId: String): Unit

    @Query("SELECT * FROM Playlist WHERE playlistId = :playlistId")
    suspend fun getPlaylistById(playlistId: String): Playlist?

    @Query("SELECT * FROM Playlist WHERE playlistId = :playlistId")
    fun observePlaylistById(playlistId: String): Flow<Playlist?>

    @Query("DELETE FROM Playlist")
    suspend fun deleteAllPlaylists()

    /**
     * Newest first; the Flow emits again whenever Room sees the Playlist table change.
     */
    @Query("SELECT * FROM Playlist ORDER BY createdAt DESC")
    fun observeAllPlaylists(): Flow<List<Playlist>>

    /** The playlists that the user owns or collaborates on. */
    @Query(
        """
SELECT Playlist.* FROM Playlist
INNER JOIN Collaborator ON Collaborator.playlistId = Playlist.playlistId
WHERE Collaborator.userId = :userId
ORDER BY Playlist.createdAt DESC
"""
    )
    fun observePlaylistsByUserId(userId: String): Flow<List<Playlist>>

    /** The pending invitations of a playlist. */
    @Query("SELECT * FROM Invitation WHERE playlistId = :playlistId")
    suspend fun getPlaylistsByUserId(playlistId: String): List<Invitation>

    /**
     * Ordered by the position values that insertPlaylistsWithCollaborators writes.
     */
    @Query("SELECT * FROM Collaborator WHERE playlistId = :playlistId ORDER BY position ASC")
    suspend fun getCollaboratorsByPlaylistId(playlistId: String): List<Collaborator>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCollaborator(collaborator: Collaborator): Unit

    /** Keeps, of the playlist's collaborators, only the given users. */
    @Query("DELETE FROM Collaborator WHERE playlistId = :playlistId AND userId NOT IN (:userIds)")
    suspend fun addCollaborators(playlistId: String, userIds: List<String>)

    /** Keeps, of the playlist's invitations, only the given ones. */
    @Query("DELETE FROM Invitation WHERE playlistId = :playlistId AND invitationId NOT IN (:invitationIds)")
    suspend fun replaceInvitations(playlistId: String, invitationIds: List<String>)

    @Query("SELECT COUNT(*) FROM PlaylistSong WHERE playlistId = :playlistId")
    suspend fun countSongsInPlaylist(playlistId: String): Int

    /**
     * Substring match on title: query rock becomes %rock% and, under SQLite's default ASCII
     * case-insensitive LIKE, matches Classic Rock; at most limit of the newest matches are
     * returned.
     */
    @Query("SELECT * FROM Playlist WHERE title LIKE '%' || :query || '%' ORDER BY createdAt DESC LIMIT :limit")
    suspend fun getPlaylistsPage(query: String, limit: Int): List<Playlist>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlaylistUser(invitation: Invitation)

    /**
     * IGNORE leaves rows whose key already exists untouched, which is why upsertPlaylists follows
     * this with an update.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertPlaylists(playlists: List<Playlist>): Unit

    /**
     * Matches rows by primary key and overwrites them; items with no stored row are skipped.
     */
    @Update
    suspend fun updatePlaylists(playlists: List<Playlist>): Unit

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertUser(user: User): Unit

    @Update
    suspend fun updateUser(user: User): Unit

    @Query("DELETE FROM Collaborator WHERE playlistId IN (:pluralPlaylistId)")
    suspend fun deleteCollaborators(pluralPlaylistId: List<String>)

    @Query("DELETE FROM Playlist WHERE playlistId IN (:pluralPlaylistId)")
    suspend fun deletePlaylistsByIds(pluralPlaylistId: List<String>)

    /**
     * deletePlaylistsExcept calls this with the ids of the playlists to keep.
     */
    @Query("DELETE FROM Playlist WHERE playlistId NOT IN (:playlistIds)")
    suspend fun deletePlaylistsNotIn(playlistIds: List<String>)

    /** Removes every stored playlist but the given ones. */
    suspend fun deletePlaylistsExcept(playlists: List<Playlist>) =
        deletePlaylistsNotIn(playlists.map { it.playlistId })

    // Insert new rows, then update the ones that already existed
    @Transaction
    suspend fun upsertPlaylists(playlists: List<Playlist>) {
        // REPLACE deletes a conflicting row before inserting; this insert-then-update keeps the
        // existing row in place instead. For a new playlist, the update just rewrites the values
        // it was inserted with.
        insertPlaylists(playlists)
        updatePlaylists(playlists)
    }

    /**
     * Uses the same insert-then-update pattern as upsertPlaylists, and runs inside the transaction
     * of insertPlaylistsWithCollaborators when called from there.
     */
    suspend fun upsertUser(user: User) {
        insertUser(user)
        updateUser(user)
    }

    @Transaction
    suspend fun insertPlaylistsWithCollaborators(playlists: List<Playlist>) {
        Logger.info("Upsert playlists: ${playlists.map { it.playlistId }}")
        upsertPlaylists(playlists)

        // addCollaborators deletes this playlist's collaborator rows whose user is absent from the
        // incoming list, and the loop below then replaces the remaining rows. In SQLite an empty
        // NOT IN list matches every row, so a playlist with no collaborators loses all of them.
        playlists.forEach { playlist ->
            addCollaborators(playlist.playlistId, playlist.collaborators.map { it.userId })

            // Collaborators without a user are skipped, but keep their position in the index
            playlist.collaborators.forEachIndexed { index, collaboratorData ->
                val user = collaboratorData.user ?: return@forEachIndexed
                upsertUser(user)
                // Position is the index in the full incoming list. For collaborators [A, B without
                // a user, C], the stored positions are 0 and 2, and A still comes back before C.
                insertCollaborator(Collaborator(playlist.playlistId, user.userId, index, collaboratorData.role))
            }

            // Drops stored invitations missing from the incoming list, in the same way as the
            // collaborator pruning above.
            replaceInvitations(playlist.playlistId, playlist.pendingInvitations.map { it.invitationId })
            playlist.pendingInvitations.forEach { invitation ->
                invitation.user?.let { upsertUser(it) }
                // An invitation without a user is stored with a null user id, keyed by its own id
                // and keeping its email.
                insertPlaylistUser(
                    Invitation(
                        invitation.invitationId,
                        invitation.invitationAcceptedAt,
                        invitation.email,
                        invitation.role,
                        invitation.user?.userId,
                        playlist.playlistId
                    )
                )
            }
        }
    }

    /**
     * Overwrite playlist/album songs with new songs.
     */
    @Transaction
    suspend fun updatePlaylistSongs(playlist: Playlist) {
        val playlistId = playlist.playlistId

        // Clearing first makes the stored order exactly songIds, with positions starting again at
        // 0.
        deletePlaylistSongs(playlistId)
        playlist.songIds.forEachIndexed { index, songId ->
            try {
                // Each insert is caught on its own, so a failing song is logged and the remaining
                // songs are still inserted. The caught exception does not end the surrounding
                // transaction.
                insertPlaylistSong(PlaylistSong(playlistId, songId, index))
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.warn("playlistId:$playlistId, songId:$songId")
                // Looks up the playlist to tell which side of the failed row is missing. If the
                // playlist exists, the song is blamed without being checked.
                if (this.getPlaylistById(playlistId) == null) {
                    Logger.warn("playlistId $playlistId does not exist")
                } else {
                    Logger.warn("songId $songId probably does not exist")
                }
                Logger.error(e)
            }
        }
    }
}
