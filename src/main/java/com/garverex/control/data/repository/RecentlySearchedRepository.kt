/*
 * Looks up the entries of each recent-search kind in the DAO and turns each into a full object
 * through the song, user or playlist repository. Lookups that return null are dropped. Every
 * method runs on Dispatchers.IO.
 */
package com.garverex.control.data.repository

import com.garverex.control.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecentlySearchedRepository(
    private val database: AppDatabase,
    private val songRepository: SongRepository,
    private val userRepository: UserRepository,
    private val playlistRepository: PlaylistRepository
) {
    suspend fun getRecentlySearchedSongs(limit: Int) = withContext(Dispatchers.IO) {
        // The !! throws if an entry of this kind has a null audioId. A song the repository cannot
        // find is skipped.
        database.recentlySearchedDao().songEntries(limit).mapNotNull {
            songRepository.getSong(it.audioId!!)
        }
    }

    suspend fun getRecentlySearchedAlbums(limit: Int) = withContext(Dispatchers.IO) {
        database.recentlySearchedDao().albumEntries(limit).mapNotNull {
            songRepository.getAlbum(it.albumTitle!!)
        }
    }

    suspend fun getRecentlySearchedArtists(limit: Int) = withContext(Dispatchers.IO) {
        // Artists need no lookup. The stored name is used as it is, and null names are dropped.
        database.recentlySearchedDao().artistEntries(limit).mapNotNull { it.artist }
    }

    suspend fun getRecentlySearchedPlaylists(limit: Int) = withContext(Dispatchers.IO) {
        database.recentlySearchedDao().playlistEntries(limit).mapNotNull {
            // Playlists returned here are hydrated with songs by getPlaylist.
            playlistRepository.getPlaylist(it.playlistId!!)
        }
    }

    suspend fun getRecentlySearchedCollaborators(limit: Int) = withContext(Dispatchers.IO) {
        database.recentlySearchedDao().collaboratorEntries(limit).mapNotNull {
            userRepository.getUser(it.userId!!)
        }
    }

    suspend fun clearRecentlySearched() = withContext(Dispatchers.IO) {
        // Clears the stored entries of every kind.
        database.recentlySearchedDao().clear()
    }
}
