/*
 * Shows one artist's songs as a list of rows for a playlist-based screen. loadArgs must run before
 * onFirstLoad, because the artist name it stores is the key for the repository query. Each
 * emission of that query's LiveData is cached in songs and rebuilt into songItems. setAudioId
 * reruns the same rebuild so the row for the current track is marked. Both paths go through
 * refreshItems, so no rows are posted until the first song list arrives.
 */
package app.artist

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.music.model.Song
import app.util.SingleLiveEvent
import auth.AuthManager
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.data.repository.RecentlyPlayedRepository
import com.garverex.control.data.repository.SongRepository
import com.garverex.control.data.repository.UserRepository
import com.garverex.control.ui.LoadingView
import kotlinx.coroutines.launch
import adapter.ListItem
import playlist.ui.PlaylistBaseViewModel
import songs.SongItem

class ArtistViewModel(
    context: Context,
    private val songRepository: SongRepository,
    private val recentlyPlayedRepository: RecentlyPlayedRepository,
    private val authManager: AuthManager,
    playlistRepository: PlaylistRepository,
    userRepository: UserRepository,
) : PlaylistBaseViewModel(context, playlistRepository, userRepository) {
    /**
     * Set only by loadArgs and empty until then; onFirstLoad queries the repository with whatever
     * value it holds.
     */
    var artistName: String = ""
        private set

    val loadingState = MutableLiveData<LoadingView.LoadingState>()
    val uiEvents = SingleLiveEvent<Any>()
    val songItems = MediatorLiveData<List<ListItem>>()

    /**
     * Stays null until the repository first emits, which tells "not loaded yet" apart from an
     * artist with no songs.
     */
    private var songs: List<Song>? = null
    private var audioId: String? = null

    private fun onSongsLoaded(songs: List<Song>) {
        this.songs = songs
        refreshItems()
    }

    /**
     * If an audio id arrives before any songs, nothing is posted; the id is kept and applied when
     * the first song list lands.
     */
    private fun refreshItems() {
        songs?.let {
            songItems.value = buildItems(it, audioId)
        }
    }

    /**
     * Gives callers an empty list instead of null before the first load.
     */
    fun getSongs(): List<Song> {
        return songs.orEmpty()
    }

    override fun setAudioId(audioId: String) {
        this.audioId = audioId
        refreshItems()
    }

    fun updateRecentlyPlayed(song: Song) {
        viewModelScope.launch { recentlyPlayedRepository.updateRecentlyPlayedAlbum(song) }
    }

    override fun loadArgs(args: Bundle) {
        // Throws a NullPointerException if the bundle has no "artist_name" string.
        artistName = args.getString("artist_name")!!
    }

    override fun onFirstLoad() {
        loadingState.value = LoadingView.LoadingState.LOADED
        // The mediator reruns onSongsLoaded on every repository emission while songItems has an
        // active observer.
        songItems.addSource(songRepository.getSongsByArtist(artistName)) { songs ->
            onSongsLoaded(songs)
        }
    }

    /**
     * Maps each song, in repository order, to one non-selectable SongItem. A row is selected when
     * its audioId equals the given id, so id "a1" marks only songs whose audioId is "a1". It is
     * enabled when isVisibleTo accepts the current user id.
     */
    private fun buildItems(songs: List<Song>, audioId: String?): List<ListItem> {
        return mutableListOf<ListItem>().apply {
            addAll(songs
                .map { song ->
                    SongItem(
                        song = song,
                        isSelected = audioId == song.audioId,
                        isEnabled = song.isVisibleTo(authManager.getUserId()),
                        isSelectable = false
                    )
                }
            )
        }
    }
}
