/*
 * Loads one user's songs and exposes them as list rows. loadArgs must run first to set the user
 * id. onFirstLoad then links the repository's song LiveData for that user into songItems and
 * starts loadSongs, which refreshes the user and the songs from the server and reports through
 * loadingState. Each new song list or playing audio id rebuilds the rows through publishItems, and
 * a tap posts the current list with the tapped index.
 */
package usersongs

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import auth.AuthManager
import app.music.model.Song
import app.music.model.User
import app.util.SingleLiveEvent
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.data.repository.SongRepository
import com.garverex.control.data.repository.UserRepository
import com.garverex.control.ui.LoadingView
import kotlinx.coroutines.launch
import playlist.ui.PlaylistBaseViewModel
import songs.SongItem

/**
 * The songs of one user (argument user_id): the rows, the user shown above them, and the queue
 * to play when a row is tapped.
 */
class UserSongsViewModel(
    context: Context,
    private val songRepository: SongRepository,
    playlistRepository: PlaylistRepository,
    private val authManager: AuthManager,
    private val userRepository: UserRepository
) : PlaylistBaseViewModel(context, playlistRepository, userRepository) {

    private var userId = ""
    private var audioId: String? = null
    private var userSongs: List<Song> = emptyList()

    private val songItems = MediatorLiveData<List<SongItem>>()
    val loadingState = MutableLiveData<LoadingView.LoadingState>()
    val error = SingleLiveEvent<Void>()
    /** The songs to play and the index of the tapped one. */
    val songsPage = SingleLiveEvent<Pair<List<Song>, Number>>()

    /**
     * Created on first read with the userId of that moment, so it must first be read after
     * loadArgs.
     */
    val user: LiveData<User?> by lazy { userRepository.observeUser(userId) }

    fun getSongs(): LiveData<List<SongItem>> = songItems

    override fun loadArgs(args: Bundle) {
        userId = args.getString("user_id") ?: ""
    }

    override fun onFirstLoad() {
        songItems.addSource(songRepository.getUserSongsLiveData(userId)) { songs ->
            userSongs = songs
            publishItems()
        }
        loadSongs()
    }

    /** Fetches the user and the songs again from the server. */
    @JvmOverloads
    fun loadSongs(userId: String = this.userId) {
        loadingState.value = LoadingView.LoadingState.LOADING
        viewModelScope.launch {
            try {
                // The user is refreshed before the songs. If either call throws, the rest is
                // skipped, the state becomes ERROR and error fires.
                userRepository.refreshUser(userId)
                songRepository.refreshSongs()
                loadingState.value = LoadingView.LoadingState.LOADED
            } catch (e: Exception) {
                loadingState.value = LoadingView.LoadingState.ERROR
                error.call()
            }
        }
    }

    fun onSongClicked(item: SongItem) {
        // indexOf compares with equals and gives -1 if the tapped song is not in the last list
        // received.
        songsPage.value = Pair(userSongs, userSongs.indexOf(item.song))
    }

    fun onSongIdChanged(songId: String) = setAudioId(songId)

    override fun setAudioId(audioId: String) {
        this.audioId = audioId
        publishItems()
    }

    private fun publishItems() {
        val me = authManager.currentUserId()
        songItems.value = userSongs.map {
            // Each row records whether it is the current audio id, and whether the signed-in user
            // may see it and owns it.
            SongItem(it, it.audioId == audioId, it.isVisibleTo(me), owned = it.isOwnedBy(me))
        }
    }
}
