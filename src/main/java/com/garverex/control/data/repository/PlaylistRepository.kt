package com.garverex.control.data.repository

import com.garverex.control.db.AppDatabase
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.supervisorScope
import app.music.model.Playlist

class PlaylistRepository(private val database: AppDatabase) {
    fun getAllPlaylists(): Flow<List<Playlist>> =
        database.playlistDao().allPlaylists().map { hydratePlaylists(it) }

    fun getRootPlaylists(): Flow<List<Playlist>> =
        database.playlistDao().rootPlaylists().map { hydratePlaylists(it) }

    // Loads the songs of playlists that came without them
    private suspend fun hydratePlaylists(playlists: List<Playlist>): List<Playlist> = supervisorScope {
        // Playlists load concurrently; awaitAll returns the results in input order.
        playlists.map { playlist ->
            async {
                // An empty song list always triggers a lookup, even for a truly empty playlist.
                // Songs that getSong cannot resolve are dropped.
                if (playlist.songs.isEmpty()) {
                    playlist.copy(
                        songs = database.playlistSongMap(playlist.id).mapNotNull { s ->
                            getSong(s)
                        }
                    )
                } else playlist
            }
        }.awaitAll()
    }
}
