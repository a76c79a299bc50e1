/*
 * Builds the rows of a song list screen from eight live sources and rebuilds them whenever any
 * source changes. loadArgs fixes the mode (a user's songs, songs shared with you, recently played,
 * all songs, or picking songs for a playlist) and must run before items is first read, because the
 * lazy playlist source reads inPlaylistId only once. onFirstLoad then fills songsFlow. items
 * combines that list with the playing id, the tab, the home state, the playlist's songs, the
 * downloads and the login flags. It then builds rows off the main thread in createItemsAsync.
 */
package songs

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import api.ApiException
import auth.AuthManager
import app.download.SongDownloader
import app.music.ui.HomeUiState
import app.items.HeaderItem
import app.items.SummaryItem
import adapter.ListItem
import app.music.model.Song
import app.util.SingleLiveEvent
import com.garverex.control.data.repository.ActivityRepository
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.data.repository.RecentlyPlayedRepository
import com.garverex.control.data.repository.SongRepository
import com.garverex.control.data.repository.UserRepository
import com.garverex.control.ui.LoadingView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import playlist.ui.PlaylistBaseViewModel

class SongsViewModel(
    context: Context,
    private val authManager: AuthManager,
    private val playlistRepository: PlaylistRepository,
    private val songRepository: SongRepository,
    private val recentlyPlayedRepository: RecentlyPlayedRepository,
    private val activityRepository: ActivityRepository,
    private val songDownloader: SongDownloader,
    private val userRepository: UserRepository
) : PlaylistBaseViewModel(context, playlistRepository, userRepository) {

    /**
     * Whose songs to show; null falls back to all songs, or to the current user's history when
     * recentlyPlayed is set.
     */
    private var userId: String? = null
    /**
     * When set, the songs come from the recently played history and the home state is dropped, so
     * no summary row is built.
     */
    private var recentlyPlayed = false
    /**
     * When set, the list becomes a picker showing at most MAX_SHOW_ADDED_SONGS songs that are not
     * already in this playlist.
     */
    var inPlaylistId: String? = null
        private set
    var sharedWithYou = false
        private set
    val loadingState = MutableLiveData<LoadingView.LoadingState>()

    val messages = SingleLiveEvent<Unit>()

    val refreshing = MutableLiveData<Boolean>()

    val userStatus = userRepository.observeDesktopUsed()

    private val pendingQuery = SingleLiveEvent<String>()

    /**
     * The last emitted list, kept only so the next emission can be compared by size.
     */
    private var currentItems: List<ListItem> = emptyList()
    /**
     * Lazy because the sources it combines are declared further down and would still be null if
     * this ran during construction.
     */
    val items by lazy {
        combine(
            songsFlow,
            audioId.asFlow(),
            currentTab.asFlow(),
            playlistLive.asFlow(),
            playlistSongsLive.asFlow(),
            songDownloader.observeDownloads(),
            loggedInLive.asFlow(),
            desktopLinkSent.asFlow()
        ) { values ->
            val songs = values[0] as List<Song>
            // The values arrive as an untyped array, so each cast must match the position of its
            // source in the combine call above.
            val audioId = values[1] as String?
            val currentTab = values[2] as Int?
            val homeState = values[3] as HomeUiState?
            val playlistSongs = values[4] as List<Song>
            val downloads = values[5] as Map<String, Int>
            val loggedIn = values[6] as Boolean
            val desktopLinkSent = values[7] as Boolean
            // In recently played mode the home state is passed as null, which stops the summary
            // row from being added.
            val x = if (recentlyPlayed) null else homeState
            createItemsAsync(
                songs,
                audioId,
                x,
                // tabs 3 and 6 highlight the playing song
                currentTab == 3 || currentTab == 6,
                playlistSongs,
                downloads,
                loggedIn,
                desktopLinkSent
            )
        }.onEach {
            // Any emission at all ends the loading state, including an empty list.
            loadingState.value = LoadingView.LoadingState.LOADED
            // Only growth triggers a scroll, so 10 rows becoming 12 fires it while 12 becoming 12
            // or 8 does not.
            if (it.size > currentItems.size) scrollEvent.call()
            currentItems = it
        }.asLiveData()
    }

    val scrollEvent = SingleLiveEvent<Unit>()

    private val loggedInLive by lazy { userRepository.observeDesktopUsed() }
    private val desktopLinkSent = MutableLiveData(false)

    /**
     * Represents the currently playing audio ID
     */
    private val audioId = MutableLiveData<String>()
    private val currentTab = MutableLiveData<Int>()

    /**
     * Songs shown in the list
     */
    private val songsFlow = MutableStateFlow<List<Song>>(emptyList())
    /**
     * Created once, on the first build of items; later changes to the repository object are not
     * picked up.
     */
    private val playlistLive by lazy { songRepository.observeHomeState() }
    /**
     * Chosen once from inPlaylistId, so loadArgs must have set it before items is first read;
     * outside playlist mode an empty list is emitted so combine is not held back.
     */
    private val playlistSongsLive by lazy {
        if (inPlaylistId != null)
            songRepository.observePlaylistSongs(inPlaylistId!!)
        else
            MutableLiveData<List<Song>>().apply { value = emptyList() }
    }

    /**
     * songsFlow is a StateFlow, so this returns the current list at once, which is empty before
     * onFirstLoad has loaded anything.
     */
    suspend fun firstSongs() = songsFlow.first()

    override fun onCleared() {
        super.onCleared()
    }

    fun refresh() = viewModelScope.launch {
        refreshing.value = true
        // The three refreshes run one after another, and an ApiException in one skips the ones
        // after it.
        try {
            songRepository.refreshSongs()
            playlistRepository.refreshPlaylists()
            activityRepository.refreshUnreadActivity()
        } catch (e: ApiException) {
            handleError(e)
        }
        refreshing.value = false
    }

    fun sendUserLoginLink() = viewModelScope.launch {
        try {
            userRepository.sendLoginLink()
            showToast("Link sent to your e-mail")
            // Set only after the link was sent, which removes the header on the next rebuild.
            desktopLinkSent.value = true
        } catch (e: ApiException) {
            handleError(e)
        }
    }

    override fun setAudioId(audioId: String) {
        this.audioId.value = audioId
    }

    fun updateRecentlyPlayed() {
        val userId = userId
        // Runs only when a user id was passed in and it is not the signed-in user.
        if (userId != null && userId != authManager.currentUserId()) {
            viewModelScope.launch {
                recentlyPlayedRepository.updateRecentlyPlayedArtist(userId)
            }
        }
    }

    override fun loadArgs(args: Bundle) {
        userId = args.getString("user_id")
        recentlyPlayed = args.getBoolean("recently_played")
        inPlaylistId = args.getString("in_playlist")
        sharedWithYou = args.getBoolean("shared_with_you")
    }

    override fun onFirstLoad() {
        loadingState.value = LoadingView.LoadingState.LOADING
        // combine emits only after every source has emitted once, so an empty id lets the first
        // build happen before anything plays.
        audioId.value = ""

        // show a first batch quickly, then keep following the full list
        viewModelScope.launch {
            // The limit only affects observeUserSongs; in the other modes both calls observe the
            // same full source.
            songsFlow.value = songsFor(50).first()
            songsFor(100000).collect {
                songsFlow.value = it
            }
        }
    }

    override fun onPositionSelected(pos: Int) {
        currentTab.value = pos
    }

    /**
     * Recently played wins over userId, and shared-with-you applies only when a userId is set;
     * with no flags and no userId every song is observed.
     */
    private fun songsFor(limit: Int): Flow<List<Song>> {
        return if (recentlyPlayed) {
            recentlyPlayedRepository.getRecentlyPlayedSongs(userId ?: authManager.currentUserId())
        } else if (userId != null)
            if (sharedWithYou)
                songRepository.observeSharedWithYou(userId!!).asFlow()
            else
                songRepository.observeUserSongs(userId!!, limit).asFlow()
        else
            songRepository.observeAllSongs().asFlow()
    }

    /**
     * Matches by audioId, so the check costs one pass over the playlist for each song being
     * filtered.
     */
    private fun containsSong(list: List<Song>, song: Song): Boolean {
        for (entry in list) {
            if (entry.audioId == song.audioId)
                return true
        }
        return false
    }

    private suspend fun createItemsAsync(
        songs: List<Song>,
        audioId: String?,
        homeState: HomeUiState?,
        isPlaylistTab: Boolean,
        playlistSongs: List<Song>,
        downloads: Map<String, Int>,
        loggedIn: Boolean,
        desktopLinkSent: Boolean
    ) = withContext(Dispatchers.Default) {
        val items = mutableListOf<ListItem>()
        Log.d("SongsFragment", "createItems start")

        // the header is only shown while not logged in, no login link was sent
        // and the list is not the shared-with-you list
        if (!loggedIn && !desktopLinkSent && !sharedWithYou) {
            // show the header
            items.add(HeaderItem())
        }
        val baseItems = songs.map {
            SongItem(
                it,
                audioId == it.audioId,
                it.isVisibleTo(authManager.currentUserId()),
                false,
                audioId == it.audioId && isPlaylistTab,
                inPlaylistId != null,
                false,
                false,
                false,
                it.isOwnedBy(authManager.currentUserId()),
                downloads[it.audioId]
            )
        }
        // The counter keeps the first four songs that are not in the playlist; for songs A to F
        // with B already in it, A, C, D and E remain.
        val songItems = if (inPlaylistId != null) {
            var i = 0
            baseItems.filter {
                if (i < MAX_SHOW_ADDED_SONGS && !containsSong(playlistSongs, it.song)) {
                    i++
                    true
                } else false
            }
        } else baseItems
        items.addAll(songItems)
        // The totals add up doubles and then narrow them; durations 180 and 200.5 give 380.5f, and
        // sizes 1.5 and 2.7 give 4 after toLong truncates.
        if (inPlaylistId == null && homeState != null && songs.isNotEmpty()) {
            items.add(
                SummaryItem(
                    songs.size,
                    songs.fold(0.0) { a, it ->
                        a + it.duration
                    }.toFloat(),
                    songs.fold(0.0) { a, it ->
                        a + it.size
                    }.toLong()
                )
            )
        }
        Log.d("SongsFragment", "createItems finished")

        items
    }

    companion object {

        /**
         * The cap on how many not-yet-added songs the playlist picker shows.
         */
        private const val MAX_SHOW_ADDED_SONGS = 4
    }
}
