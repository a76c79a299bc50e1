/*
 * Shows the songs of one smart playlist type, chosen from the screen arguments, as list items.
 * Each item marks whether it is the selected audio and whether the current user may see the song.
 * loadArgs must run before items is first read, because items lazily combines the songs source
 * with the selected audio id. postPlaybackQueue reads the items already mapped and emits the
 * playable songs together with a start index.
 */
package playlist.ui

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import auth.AuthManager
import app.music.model.Song
import app.music.model.SmartPlaylistType
import app.util.SingleLiveEvent
import app.util.LiveDataExtensionsKt.combineLatest
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.data.repository.SongRepository
import com.garverex.control.data.repository.UserRepository
import com.garverex.control.ui.LoadingView
import songs.SongItem

class SmartPlaylistViewModel(
    context: Context,
    private val songRepository: SongRepository,
    playlistRepository: PlaylistRepository,
    private val authManager: AuthManager,
    userRepository: UserRepository
) : PlaylistBaseViewModel(context, playlistRepository, userRepository) {

    override fun loadArgs(args: Bundle) {
        // A missing or differently typed argument makes this cast throw.
        val smartPlaylistType = args.getSerializable("smart_playlist") as SmartPlaylistType
        smartPlaylist.value = smartPlaylistType

        songs = when (smartPlaylistType) {
            SmartPlaylistType.YOUR_SONGS -> songRepository.yourSongs()
            SmartPlaylistType.STARRED_SONGS -> songRepository.starredSongs()
        }
    }

    lateinit var songs: LiveData<List<Song>>

    /**
     * Lazy because songs is a lateinit set in loadArgs; reading items earlier throws.
     */
    val items: LiveData<List<SongItem>> by lazy {
        Transformations.map(combineLatest(songs, selectedAudioId)) { (it, id) ->
            it.map { song ->
                SongItem(
                    song = song,
                    isSelected = id == song.audioId,
                    isEnabled = song.isVisibleTo(authManager.currentUserId())
                )
            }.toMutableList()
        }
    }

    val loadingState: MutableLiveData<LoadingView.LoadingState> = MutableLiveData()
    val playActionSignal = SingleLiveEvent<Any>()
    val playbackQueue = SingleLiveEvent<Pair<List<Song>, Long>>()

    val smartPlaylist: MutableLiveData<SmartPlaylistType> = MutableLiveData()

    private var selectedAudioId = MutableLiveData<String>()

    override fun onFirstLoad() {
        loadingState.value = LoadingView.LoadingState.LOADED
        // Seeds the selection before any setAudioId call, so the combined source has an id to
        // compare with.
        selectedAudioId.value = ""
    }

    @JvmOverloads
    fun postPlaybackQueue(song: SongItem? = null) {
        // Needs items to already hold a value; unplayable songs are dropped so the index refers to
        // the queue actually played.
        val songs = items.value!!.map { it.song }.filter { it.isPlayable }
        // With no song the queue starts at 0; with items a, b (unplayable), c and song c, the
        // queue is a, c and the index is 1.
        val index = song?.let { songs.indexOf(it.song).toLong() } ?: 0L
        playbackQueue.value = Pair(songs, index)
    }

    override fun setAudioId(audioId: String) {
        selectedAudioId.value = audioId
    }
}
