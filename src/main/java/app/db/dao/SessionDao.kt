package app.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

/** The rows that link the signed-in user's playlists to songs, collaborators and invitations. */
@Dao
interface SessionDao {
    @Query("DELETE FROM PlaylistSong")
    suspend fun deletePlaylistSongs()

    @Query("DELETE FROM Collaborator")
    suspend fun deleteCollaborators()

    @Query("DELETE FROM Invitation")
    suspend fun deleteInvitations()

    @Transaction
    suspend fun clearSession() {
        deletePlaylistSongs()
        deleteCollaborators()
        deleteInvitations()
    }
}
