/*
 * Backs an album screen by turning one album's songs into album info and list rows. onFirstLoad
 * subscribes the items mediator to the repository's songs for albumName. Each emission stores the
 * songs, publishes an Album built from the first song and the song count, then rebuilds the rows.
 * setAudioId only changes which row is marked selected and rebuilds from the stored songs.
 * albumName is read in loadArgs and should be set before onFirstLoad builds the query.
 */
package app.album

import adapter.ListItem
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import auth.AuthManager
import app.music.model.Album
import app.music.model.Song
import app.util.SingleLiveEvent
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.data.repository.RecentlyPlayedRepository
import com.garverex.control.data.repository.SongRepository
import com.garverex.control.data.repository.UserRepository
import com.garverex.control.ui.LoadingView
import kotlinx.coroutines.launch
import playlist.ui.PlaylistBaseViewModel
import songs.SongItem

class AlbumViewModel(
    context: Context,
    private val songRepository: SongRepository,
    private val recentlyPlayedRepository: RecentlyPlayedRepository,
    private val authManager: AuthManager,
    playlistRepository: PlaylistRepository,
    userRepository: UserRepository
) : PlaylistBaseViewModel(
    context,
    playlistRepository,
    userRepository
) {
    private var albumName: String? = null
    /**
     * Compared with each song's audioId in buildItems to mark that row as selected.
     */
    private var selectedAudioId: String? = null
    /**
     * Stays null until the first emission, so a setAudioId before loading only stores the id and
     * publishes nothing.
     */
    private var songs: List<Song>? = null
    val loadingState: MutableLiveData<LoadingView.LoadingState> = MutableLiveData()
    val songEvents: SingleLiveEvent<Song> = SingleLiveEvent()
    val albumInfo: MutableLiveData<Album> = MutableLiveData()
    val items: MediatorLiveData<List<ListItem>> = MediatorLiveData()

    private fun onSongsLoaded(songs: List<Song>) {
        this.songs = songs
        var coverUri: String? = songs
            .firstOrNull()?.coverImagePath
        var songCount: Int = songs.size
        // For an empty album the artist and cover are null and the count is 0.
        albumInfo.value = Album(
            albumName,
            songs.firstOrNull()?.artist,
            songCount,
            coverUri
        )
        publishItems()
    }

    private fun publishItems() {
        songs?.let { items.value = buildItems(it, selectedAudioId) }
    }

    fun getSongs(): List<Song> {
        return songs?:emptyList()
    }

    override fun setAudioId(audioId: String) {
        selectedAudioId = audioId
        publishItems()
    }

    fun updateRecentlyPlayed(song: Song) {
        viewModelScope.launch {
            recentlyPlayedRepository.updateRecentlyPlayedAlbum(song)
        }
    }

    override fun loadArgs(args: Bundle) {
        albumName = args.getString("album_name")
    }

    override fun onFirstLoad() {
        loadingState.value = LoadingView.LoadingState.LOADED
        // The mediator calls onSongsLoaded on every emission, so repository changes refresh both
        // albumInfo and items.
        items.addSource(songRepository.getSongsByAlbum(albumName), ::onSongsLoaded)
    }

    private fun buildItems(songs: List<Song>, selectedAudioId: String?): List<ListItem> {
        val list: MutableList<ListItem> = ArrayList()
        list.addAll(songs.map {
            // Visibility uses the current user id at build time and is only rechecked when songs
            // or the selection change.
            SongItem(it,
            it.audioId == selectedAudioId,
            it.isVisibleTo(authManager.getCurrentUserId()),
            showCover = false)
        }); return list
    }
}
