/*
 * Drives a search screen that shows recently searched items when the query is blank, up to three
 * matches per category for a non-blank query, and up to a hundred items of one category after
 * "show all". search cancels the previous search job, stores the query and mode, then refills five
 * cached lists (songs, collaborators, albums, playlists, artists) from the recent repository or
 * from DAO queries on the IO dispatcher. publishSections flattens those lists into header and item
 * rows posted to sections, and which header and footer rows appear depends on the current mode.
 * Opening an item emits a one-shot event and records the item in the recent table.
 */
package app.search

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.music.model.ActivityFeedItem
import app.music.model.Album
import app.music.model.Playlist
import app.music.model.Song
import app.music.model.User
import app.util.SingleLiveEvent
import adapter.ListItem
import com.garverex.control.data.repository.RecentlySearchedRepository
import com.garverex.control.data.repository.SongRepository
import com.garverex.control.db.AppDatabase
import collaborators.CollaboratorTextItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import auth.AuthManager
import playlistui.PlaylistItem
import songs.SongItem
import ui.albums.AlbumItem
import users.CollaboratorUserItem
import java.util.Date
import java.util.Locale

class SearchViewModel(context: Context,
                      private val authManager: AuthManager,
                      private val database: AppDatabase,
                      private val recentlySearchedRepository: RecentlySearchedRepository,
                      private val songRepository: SongRepository) : BaseViewModel(context) {

    /**
     * Holds the whole cached song list plus the position of the chosen song; the index comes from
     * indexOf, so it is -1 when the song is not in that list.
     */
    class PlayQueue(val queue: List<Song>, val index: Long)

    /**
     * The mode controls the layout: RECENT uses recent-style titles, RESULTS adds a show-all row
     * after each non-empty section, and ALL uses normal titles with no show-all row.
     */
    enum class SearchMode {
        RECENT,
        RESULTS,
        ALL
    }

    companion object {
        /**
         * Caps both the recent lists and each section in RESULTS mode.
         */
        private const val RECENT_MAX_SIZE = 3
        private const val SEARCH_MAX_SIZE = 100
    }

    /**
     * buildSection reads this field, so it must be set before publishSections runs.
     */
    private var mode = SearchMode.RECENT
    /**
     * The SongItem equal to this song is built with its flag set to true.
     */
    private var currentSong: Song? = null
    private var searchJob: Job? = null

    /**
     * These lists are kept so that playSong can rebuild the screen and the queue without querying
     * again.
     */
    private var songs  = listOf<Song>()
    private var collaborators = listOf<User>()
    private var albums  = listOf<Album>()
    private var playlists  = listOf<Playlist>()
    private var artists  = listOf<String>()

    val playQueueData = SingleLiveEvent<PlayQueue>()
    val userProfileData = SingleLiveEvent<User>()
    val albumData = SingleLiveEvent<Album>()
    val playlistData = SingleLiveEvent<Playlist>()
    val artistData = SingleLiveEvent<String>()

    val sections = MutableLiveData<List<ListItem>>()
    val loadingData = MutableLiveData<Boolean>()

    /**
     * Kept between calls because showAll and the sort comparator both read it.
     */
    var query = ""

     /**
      * Only reruns the query when a single category is shown; search then switches the mode to
      * RESULTS or RECENT, so ALL mode is left. Returns whether a search was started.
      */
     fun searchIfAllMode(): Boolean {
        return if(mode == SearchMode.ALL) {
            search(query)
            true
        } else {
            false
        }
    }

    override fun onFirstLoad() {
        viewModelScope.launch {
            showRecent()
        }
    }

    fun showUserProfile(user: User) = viewModelScope.launch {
        userProfileData.value = user
        insertRecentCollaborator(user)
    }

    fun playSong(song: Song) = viewModelScope.launch {
        currentSong = song
        // The queue is the cached song list, which can be the recent songs, three results or a
        // full category, depending on the mode.
        playQueueData.value = PlayQueue(songs, songs.indexOf(song).toLong())
        // Republished so that the newly played song is marked and the previous one is no longer
        // marked.
        publishSections(songs, collaborators, albums, playlists, artists)
        insertRecentSong(song)
    }

    fun showAlbum(album: Album) = viewModelScope.launch {
        albumData.value = album
        insertRecentAlbum(album)
    }

    fun showPlaylist(playlist: Playlist) = viewModelScope.launch {
        playlistData.value = playlist
        insertRecentPlaylist(playlist)
    }

    fun showArtist(artist: String) = viewModelScope.launch {
        artistData.value = artist
        insertRecentArtist(artist)
    }

    fun search(q: String): Job {
        // An older search that is still running is cancelled, so it stops at its next suspension
        // point instead of publishing its lists after the newer ones.
        searchJob?.cancel()
        return viewModelScope.launch {
        this@SearchViewModel.query = q
        // A query made only of spaces counts as blank and falls back to the recent lists.
        this@SearchViewModel.mode = if (query.isNotBlank()) SearchMode.RESULTS else SearchMode.RECENT
        loadingData.value = true
        if (mode == SearchMode.RESULTS) {
            showResults()
        } else {
            showRecent()
        }
        // Not reached when the job is cancelled; the newer search sets the flag instead.
        loadingData.value = false
        }.also { searchJob = it }
    }

    /**
     * Every list is cleared first, so only the chosen category is published, and an unmatched
     * section publishes nothing.
     */
    fun showAll(section: HomeSection) = viewModelScope.launch {
        mode = SearchMode.ALL
        loadingData.value = true

        songs = emptyList()
        playlists = emptyList()
        collaborators = emptyList()
        albums = emptyList()
        artists = emptyList()
        when(section) {
            HomeSection.SONGS -> {
                songs = searchSongs(query, SEARCH_MAX_SIZE)
            }
            HomeSection.PLAYLISTS -> {
                playlists = searchPlaylists(query, SEARCH_MAX_SIZE)
            }
            HomeSection.COLLABORATORS -> {
                collaborators = searchCollaborators(query, SEARCH_MAX_SIZE)
            }
            HomeSection.ALBUMS -> {
                albums = searchAlbums(query, SEARCH_MAX_SIZE)
            }
            HomeSection.ARTISTS -> {
                artists = searchArtists(query, SEARCH_MAX_SIZE)
            }
            else -> { }
        }

        publishSections(songs, collaborators, albums, playlists, artists)
    }

    /**
     * The whole body runs on the IO dispatcher; publishSections uses postValue, so it can be
     * called from there.
     */
    private suspend fun showRecent() = withContext(Dispatchers.IO)  {
        songs = recentlySearchedRepository.getRecentlySearchedSongs(RECENT_MAX_SIZE)
        collaborators = recentlySearchedRepository.getRecentlySearchedCollaborators(RECENT_MAX_SIZE)
        albums = recentlySearchedRepository.getRecentlySearchedAlbums(RECENT_MAX_SIZE)
        playlists = recentlySearchedRepository.getRecentlySearchedPlaylists(RECENT_MAX_SIZE)
        artists = recentlySearchedRepository.getRecentlySearchedArtists(RECENT_MAX_SIZE)
        publishSections(songs, collaborators, albums, playlists, artists)
    }

    /**
     * Each category fetches up to 100 rows, sorts them, then keeps the first three. For example,
     * the three best-ranked albums out of forty matches are shown, not the first three the DAO
     * returned.
     */
    private suspend fun showResults() {
        songs = searchSongs(query, SEARCH_MAX_SIZE)
            .take(RECENT_MAX_SIZE)
        collaborators = searchCollaborators(query, SEARCH_MAX_SIZE)
            .take(RECENT_MAX_SIZE)
        albums = searchAlbums(query, SEARCH_MAX_SIZE)
            .take(RECENT_MAX_SIZE)
        playlists = searchPlaylists(query, SEARCH_MAX_SIZE)
            .take(RECENT_MAX_SIZE)
        artists = searchArtists(query, SEARCH_MAX_SIZE)
            .take(RECENT_MAX_SIZE)
        publishSections(songs, collaborators, albums, playlists, artists)
    }

    /**
     * Duplicates are removed after the limit is applied, so five songs by two artists yield only
     * two artists.
     */
    private suspend fun searchArtists(query: String, take: Int) = withContext(Dispatchers.IO) {
        database.songDao()
            .searchSongsByArtist(query, take)
            .mapNotNull { it.artist }
            .toList()
            .distinct()
    }

    /**
     * Sorting is by title match first and then by creation time, newest first.
     */
    private suspend fun searchPlaylists(query: String, take: Int) = withContext(Dispatchers.IO) {
        database.playlistDao()
            .getPlaylistsPage(query, take)
            .map {
                // Songs are loaded here so each PlaylistItem can be built from it.songs without
                // further loading.
                it.songs = songRepository.getPlaylistSongs(it.playlistId)
                it
            }
            .sortedWith(buildSortComparator({ it.title }, { it.createdAt }))
    }

    private suspend fun searchAlbums(query: String, take: Int) = withContext(Dispatchers.IO) {
        // Each album keeps only its first matching song, and albums the repository cannot find are
        // dropped. With no date to compare, matches are ordered by title.
        database.songDao()
            .searchSongsByAlbum(query, take)
            .distinctBy { it.album }
            .mapNotNull { songRepository.getAlbum(it.album!!) }
            .sortedWith(buildSortComparator({ it.title ?: ""}, { null } ))

    }

    private suspend fun searchSongs(query: String, take: Int) = withContext(Dispatchers.IO) {
        // The limit is applied in memory before sorting, so only the first take rows returned are
        // ranked.
        database.songDao().searchSongsPage(query, 0).take(take)
            .sortedWith(buildSortComparator( { it.title }, { it.createdAt } ))

    }

    private suspend fun searchCollaborators(query: String, take: Int) = withContext(Dispatchers.IO) {
        // The current user's id is passed to the DAO along with the query and the limit.
        database.userDao().searchUsers(query, authManager.getCurrentUserId(), take)
            .sortedWith(buildSortComparator( { it.name ?: "" }, { null } ))

    }

    /**
     * Sections always appear in this fixed order: songs, collaborators, albums, playlists,
     * artists.
     */
    private fun publishSections(
        songs: List<Song>,
        collaborators: List<User>,
        albums: List<Album>,
        playlists: List<Playlist>,
        artists: List<String>) {

        val newSections = mutableListOf<ListItem>()

        newSections.addAll(buildSection(HomeSection.SONGS, songs.map { SongItem(it, currentSong == it) }))
        newSections.addAll(buildSection(HomeSection.COLLABORATORS, collaborators.map { CollaboratorUserItem(it) }))
        newSections.addAll(buildSection(HomeSection.ALBUMS, albums.map { AlbumItem(it) }))
        newSections.addAll(buildSection(HomeSection.PLAYLISTS, playlists.map { PlaylistItem(it, it.songs) }))
        newSections.addAll(buildSection(HomeSection.ARTISTS, artists.map { CollaboratorTextItem(it) }))

        sections.postValue(newSections)
    }

    /**
     * An empty list yields no rows at all, not even a header. In RESULTS mode, two songs give four
     * rows: a header, two items and a show-all row.
     */
    private fun buildSection(section: HomeSection, items: List<ListItem>): List<ListItem> {
        val sectionItems = mutableListOf<ListItem>()
        if(items.any()) {
            val titleRes = when(mode) {
                SearchMode.RECENT -> section.recentTitleRes
                else -> section.titleRes
            }

            sectionItems.add(SectionItem(titleRes))
            sectionItems.addAll(items)

            if (mode == SearchMode.RESULTS) {
                sectionItems.add(ShowAllItem(section))
            }
        }
        return sectionItems
    }

    // Orders names matching the query first, then newest first, then by name
    private fun <T> buildSortComparator(getName: (T) -> String, getDate: (T) -> Date?): Comparator<T> {
        // compareBy puts false before true, so names containing the query come first. Negating the
        // time puts later dates first, and a null date sorts before any date. For the query
        // "love", "Lovely" comes before "Hello" even if "Hello" was created later.
        return compareBy(
            { !getName(it).lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault())) },
            { getDate(it)?.time?.times(-1) },
            { getName(it).lowercase(Locale.getDefault()) },
        )
    }

    /**
     * Each insert puts the item's key in the first argument and in the one argument that marks its
     * kind, leaves the other arguments null and stamps the current time.
     */
    private suspend fun insertRecentSong(song: Song) = withContext(Dispatchers.IO) {
        database.recentDao().insert(
                ActivityFeedItem(
                        song.audioId, null, null, null, song.audioId, null, Date()
                ))
    }

    private suspend fun insertRecentPlaylist(playlist: Playlist) = withContext(Dispatchers.IO) {
        database.recentDao().insert(
                ActivityFeedItem(
                        playlist.playlistId, null, playlist.playlistId, null, null, null, Date())
        )
    }

    private suspend fun insertRecentArtist(artist: String) = withContext(Dispatchers.IO) {
        database.recentDao().insert(
                ActivityFeedItem(
                        artist, null, null, null, null, artist, Date()
                )
        )
    }

    private suspend fun insertRecentAlbum(album: Album) = withContext(Dispatchers.IO) {
        // Albums without a title are opened but never recorded as recent.
        if (album.title != null) {
            database.recentDao().insert(
                    ActivityFeedItem(
                            album.title, null, null, album.title, null, null, Date()
                    )
            )
        }
    }

    private suspend fun insertRecentCollaborator(collaborator: User) = withContext(Dispatchers.IO)  {
        database.recentDao().insert(
                ActivityFeedItem(
                        collaborator.id, collaborator.id, null, null, null, null, Date()
                )
        )
    }

}
