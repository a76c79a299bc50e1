/*
 * View model for the playlist screen. It combines the observed playlist, its songs, the user's own
 * song count and the current audio id into recycler items and cover urls. Every source is lazy and
 * keyed on playlistId, so loadArgs must run before any public LiveData is read. addSong and
 * updateRecentlyPlayed write through repositories in viewModelScope.
 */
package playlist.ui

import adapter.ListItem
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import api.ApiResult
import app.music.model.CollaboratorRole
import app.music.model.Playlist
import app.music.model.PlaylistPermission
import app.music.model.Song
import app.util.SingleLiveEvent
import app.util.LiveDataExtensionsKt.combineLatest
import app.util.LiveDataExtensionsKt.distinctUntilChanged
import app.util.LiveDataExtensionsKt.mapValues
import auth.AuthManager
import com.garverex.control.data.repository.PlaylistCoverUtils
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.data.repository.RecentlyPlayedRepository
import com.garverex.control.data.repository.SongRepository
import com.garverex.control.data.repository.UserRepository
import com.garverex.control.ui.LoadingView
import kotlinx.coroutines.launch
import songs.SongItem

/**
 * View model for a playlist and its songs.
 */
class PlaylistViewModel(
        context: Context,
        private val songRepository: SongRepository,
        private val playlistRepository5: PlaylistRepository,
        private val recentlyPlayedRepository: RecentlyPlayedRepository,
        private val authManager: AuthManager,
        private val userRepository5: UserRepository
) : PlaylistBaseViewModel(context, playlistRepository5, userRepository5) {

    /**
     * Set only by loadArgs; reading any lazy source first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playlistId: String
    private val playlistSource: LiveData<Playlist> by lazy { playlistRepository5.observePlaylist(playlistId) as LiveData<Playlist> }
    private val playlistWithSongsSource: LiveData<Playlist> by lazy {
        // Writes the latest songs onto the emitted Playlist instance itself and re-emits that same
        // object.
        Transformations.map(combineLatest(playlist, songRepository.observePlaylistSongs(playlistId))) { (playlist, songs) ->
            playlist.songs = songs
            playlist
        }
    }
    private val mySongsCountSource: LiveData<Int> by lazy {
        // Counts the user's own songs, not this playlist's; it drives the empty state and the
        // add-more pager.
        mapValues(songRepository.mySongsLiveData, SongCountMapper::count)
    }
    private val coverUrlsSource: LiveData<List<String>> by lazy {
        // Downstream sees a new value only when the url list itself changes, not on every playlist
        // emission.
        distinctUntilChanged(mapValues(playlistWithSongs, PlaylistCoverUrls::coverUrls))
    }
    private val itemsSource: LiveData<List<ListItem>> by lazy {
        // Rebuilt whenever the playlist, the current audio id or the own-song count changes.
        Transformations.map(combineLatest(playlistWithSongs, currentAudioIdLive, songCount)) { (playlist, currentAudioId, songCount) ->
            buildSongItems(playlist, playlist.songs, currentAudioId, songCount)
        }
    }
    private val loadingState = MutableLiveData<LoadingView.LoadingState>()
    private val currentAudioIdLive = MutableLiveData<String>()

    val selection = SingleLiveEvent<Any>()

    val playlist: LiveData<Playlist>
        get() = playlistSource

    val playlistWithSongs: LiveData<Playlist>
        get() = playlistWithSongsSource

    val songCount: LiveData<Int>
        get() = mySongsCountSource

    /** Cover urls used for the playlist cover image. */
    val coverUrls: LiveData<List<String>>
        get() = coverUrlsSource

    /** Items list of the recycler view. */
    val items: LiveData<List<ListItem>>
        get() = itemsSource

    /**
     * -1 marks that no list has been built yet. After that it holds the song count from the first
     * build, and it is updated again only when the playlist has fewer than 2 songs.
     */
    private var knownSongCount = -1

    override fun loadArgs(args: Bundle) {
        val playlistArgs = PlaylistFragmentArgs.fromBundle(args)
        playlistId = playlistArgs.playlistId
    }

    override fun onFirstLoad() {
        loadingState.setValue(LoadingView.LoadingState.LOADED)
        currentAudioIdLive.setValue("")
    }

    fun addSong(song: Song) = viewModelScope
            .launch {
                // Only failures are acted on; a successful result is ignored here.
                when (val result = playlistRepository5.addSongToPlaylist(playlistId, song.audioId)) {
                    is ApiResult.Failure -> handleError(result.exception)
                    else -> {}
                }
            }

    private fun buildSongItems(
            playlist: Playlist,
            songs: List<Song>,
            currentAudioId: String,
            songCount: Int
    ): List<ListItem> {
        val songItems = mutableListOf<ListItem>()

        val isEditable = playlist.role.hasPermission(PlaylistPermission.PLAYLIST_REMOVE_SONG)
        val showAddMore = playlist.role.hasPermission(PlaylistPermission.PLAYLIST_ADD_SONG)

        if (knownSongCount == -1) {
            // This is the first observe
            knownSongCount = songs.size
        }
        if (songs.isNotEmpty()) {
            songs.mapTo(songItems) {
                SongItem(
                    song = it,
                    removable = isEditable,
                    isSelected = currentAudioId == it.audioId,
                    isEnabled = it.isVisibleTo(authManager.userId),
                    canDownload = playlist.role == CollaboratorRole.OWNER || userRepository5.isSubscriptionActive(),
                    owned = it.isOwnedBy(authManager.userId)
                )
            }
        } else {
            // The flag tells the empty item whether the user has any own songs to offer.
            songItems.add(EmptyPlaylistItem(songCount > 0))
        }

        if (songs.size < 2) {
            // Save the current size of the song list to use for the next update.
            knownSongCount = songs.size
        }
        // Example: the first build has 1 song, the user owns 5 songs and has add permission, so
        // knownSongCount is 1 and the pager row is appended. If the playlist later grows to 3
        // songs, knownSongCount stays 1 and the row remains. If the first build had 4 songs, the
        // row appears only after the playlist drops below 2.
        if (knownSongCount < 2 && songCount > 2 && showAddMore) {
            // Throws if authManager has no user id.
            songItems += PlaylistItem(playlistId, authManager.userId!!)
        }

        return songItems
    }

    override fun setAudioId(audioId: String) {
        currentAudioIdLive.setValue(audioId)
    }

    fun updateRecentlyPlayed() = viewModelScope
            .launch {
                // Throws NullPointerException if playlist has not emitted yet.
                playlist.value!!.let { playlist ->
                    recentlyPlayedRepository.updateRecentlyPlayedPlaylist(playlist)
                }
            }

    private object SongCountMapper {
        fun count(songs: List<Song>) = songs.size
    }

    private object PlaylistCoverUrls {
        fun coverUrls(playlist: Playlist): List<String> {
            val imagePath = playlist.coverImagePath
            return when {
                // An explicit cover image takes priority over song album art.
                imagePath != null -> listOf(imagePath)
                else -> {
                    val albumArtPaths = PlaylistCoverUtils.extractCoverUrls(playlist.songs)
                    // For example, 0 art paths give no urls, 2 give a single url, and 6 give the
                    // first four.
                    when (albumArtPaths.size) {
                        0 -> emptyList()
                        in 1..3 -> listOf(albumArtPaths[0])
                        else -> albumArtPaths.subList(0, 4)
                    }
                }
            }
        }
    }
}
