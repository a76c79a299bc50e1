package app.db.dao

import app.log.Logger
import app.music.model.Collaborator
import app.music.model.Invitation
import app.music.model.Playlist
import app.music.model.PlaylistSong
import app.music.model.User
import kotlinx.coroutines.flow.Flow

interface PlaylistDao {

    suspend fun insertPlaylist(playlist: Playlist): Unit

    suspend fun insertPlaylistSong(playlistSong: PlaylistSong): Unit

    suspend fun deletePlaylistSongs(playlistId: String): Unit

    suspend fun getPlaylistById(playlistId: String): Playlist?

    fun observePlaylistById(playlistId: String): Flow<Playlist?>

    suspend fun deleteAllPlaylists()

    fun observeAllPlaylists(): Flow<List<Playlist>>

    fun observePlaylistsByUserId(userId: String): Flow<List<Playlist>>

    suspend fun getPlaylistsByUserId(user_id: String): List<Invitation>

    suspend fun getCollaborators(playlistId: String): List<Collaborator>

    suspend fun insertCollaborator(collaborator: Collaborator): Unit

    suspend fun addCollaborators(playlistId: String, userIds: List<String>)

    suspend fun replaceInvitations(playlistId: String, invitationIds: List<String>)

    suspend fun countSongsInPlaylist(playlistId: String): Int

    suspend fun getPlaylistsPage(userId: String, page: Int): List<Playlist>

    suspend fun insertPlaylistUser(invitation: Invitation)

    suspend fun insertPlaylists(playlists: List<Playlist>): Unit

    suspend fun updatePlaylists(playlists: List<Playlist>): Unit

    suspend fun insertUser(user: User): Unit

    suspend fun updateUser(user: User): Unit

    suspend fun deleteCollaborators(pluralPlaylistId: List<String>)

    suspend fun deletePlaylistsByIds(pluralPlaylistId: List<String>)

    // Insert new rows, then update the ones that already existed
    suspend fun upsertPlaylists(playlists: List<Playlist>) {
        insertPlaylists(playlists)
        updatePlaylists(playlists)
    }

    /**
     * Same insert-then-update order as upsertPlaylists.
     */
    suspend fun upsertUser(user: User) {
        insertUser(user)
        updateUser(user)
    }

    suspend fun insertPlaylistsWithCollaborators(playlists: List<Playlist>) {
        Logger.info("Upsert playlists: ${playlists.map { it.playlistId }}")
        // Playlists are written before any per-playlist rows that carry their playlistId.
        upsertPlaylists(playlists)

        playlists.forEach { playlist ->
            addCollaborators(playlist.playlistId, playlist.collaborators.map { it.userId })

            // Collaborators without a user are skipped, but keep their position in the index
            playlist.collaborators.forEachIndexed { index, collaboratorData ->
                val user = collaboratorData.user ?: return@forEachIndexed
                // The user row is written before the collaborator row that carries its userId.
                upsertUser(user)
                insertCollaborator(Collaborator(playlist.playlistId, user.userId, index, collaboratorData.role))
            }

            // The full invitation id list is passed before each invitation row is inserted below.
            replaceInvitations(playlist.playlistId, playlist.pendingInvitations.map { it.invitationId })
            playlist.pendingInvitations.forEach { invitation ->
                invitation.user?.let { upsertUser(it) }
                // userId is null when the invitation has no user, and then no user is upserted.
                insertPlaylistUser(
                    Invitation(
                        invitationId = invitation.invitationId,
                        invitationAcceptedAt = invitation.invitationAcceptedAt,
                        email = invitation.email,
                        role = invitation.role,
                        userId = invitation.user?.userId,
                        playlistId = playlist.playlistId
                    )
                )
            }
        }
    }

    /**
     * Overwrite playlist/album songs with new songs.
     */
    suspend fun updatePlaylistSongs(playlist: Playlist) {
        val playlistId = playlist.playlistId

        deletePlaylistSongs(playlistId)
        // Each song's list index is stored as its position. An empty songIds leaves the playlist
        // with no songs after the delete.
        playlist.songIds.forEachIndexed { index, songId ->
            try {
                insertPlaylistSong(PlaylistSong(playlistId, songId, index))
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.warn("playlistId:$playlistId, songId:$songId")
                // This lookup only decides which warning to log. It does not stop or retry the
                // insert.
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
