/*
 * A view model that turns one search's arguments into rows read from the local Room database.
 * loadArgs sets query and section. results is built lazily, and its builder runs search on the IO
 * dispatcher, so the search uses whatever query and section hold when results is first read.
 */
package app.search2

import adapter.ListItem
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import auth.AuthManager
import app.base.BaseViewModel
import app.music.model.Album
import app.search.HomeSection
import com.garverex.control.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import playlistui.PlaylistItem
import songs.SongItem
import ui.albums.AlbumItem
import users.CollaboratorUserItem

/**
 * All local matches of one search (argument "query") in one section (argument "section"), as
 * rows. Artists have no row of their own on this screen, so that section gives none.
 */
class DatabaseService(
    context: Context,
    private val database: AppDatabase,
    private val authManager: AuthManager
) : BaseViewModel(context) {

    /**
     * Empty until loadArgs runs, and a missing "query" argument also leaves it empty.
     */
    var query = ""
        private set
    /**
     * SONGS unless the arguments carry a HomeSection under "section"; a missing value or one of
     * another type keeps the current section.
     */
    var section = HomeSection.SONGS
        private set

    val results: LiveData<List<ListItem>> by lazy {
        liveData(Dispatchers.IO) { emit(search()) }
    }

    override fun loadArgs(args: Bundle) {
        query = args.getString("query") ?: ""
        (args.getSerializable("section") as? HomeSection)?.let { section = it }
    }

    private suspend fun search(): List<ListItem> = when (section) {
        // Reads only the first page (offset 0) and keeps at most LIMIT rows of it.
        HomeSection.SONGS -> database.songDao().searchSongsPage(query, 0).take(LIMIT).map { SongItem(it) }
        HomeSection.COLLABORATORS ->
            database.userDao().searchUsers(query, authManager.currentUserId(), LIMIT).map { CollaboratorUserItem(it) }
        // Songs are grouped by album name into one row per album. The row's artist and cover come
        // from the group's last song and its count is the group's size, so three matching songs of
        // one album give one AlbumItem with count 3.
        HomeSection.ALBUMS -> database.songDao().searchSongsByAlbum(query, LIMIT)
            .groupBy { it.album }
            .map { (title, songs) -> AlbumItem(Album(title, songs.last().artist, songs.size, songs.last().coverImagePath)) }
        // Each playlist row waits for the first emission of that playlist's song list, so there is
        // one extra query per playlist.
        HomeSection.PLAYLISTS -> database.playlistDao().getPlaylistsPage(query, LIMIT).map {
            PlaylistItem(it, database.playlistSongDao().observeSongsByPlaylistId(it.playlistId).first())
        }
        HomeSection.ARTISTS -> emptyList()
    }

    companion object {
        private const val LIMIT = 100
    }
}
