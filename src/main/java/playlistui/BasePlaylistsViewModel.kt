/*
 * Builds the rows of a playlists screen and keeps them current as the repositories change: the
 * owner's smart playlists, then top-level folders, then playlists. userId and the two flags must
 * be set (loadArgs does this) before items is first read, because the lazy flows read them. The
 * items property combines five flows and filters each emission by the owned/shared flags. It
 * passes the result through buildItems and marks loadingState LOADED. onFirstLoad shows LOADING
 * until then, and the nested comparators order folders and playlists by the user's sort order.
 */
package playlistui

import adapter.ListItem
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import app.base.BaseViewModel
import app.music.model.Folder
import app.music.model.Playlist
import app.music.model.SmartPlaylistType
import app.music.model.Song
import app.playlist.FolderItem
import app.util.SingleLiveEvent
import com.garverex.control.data.repository.FolderRepository
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.data.repository.SongRepository
import com.garverex.control.data.repository.UserRepository
import com.garverex.control.ui.LoadingView
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEach
import auth.AuthManager
import playlist.ui.SmartPlaylistItem
import java.util.Locale

abstract class BasePlaylistsViewModel(
    context: Context,
    private val playlistRepository: PlaylistRepository,
    private val songRepository: SongRepository,
    private val authManager: AuthManager,
    private val userRepository: UserRepository,
    private val folderRepository: FolderRepository
) :
    BaseViewModel(context) {

    /**
     * Reading this before loadArgs assigns it throws UninitializedPropertyAccessException,
     * including through the lazy flows below.
     */
    lateinit var userId: String
    /**
     * isOwned and isShared act as filters; with both false every playlist is dropped.
     */
    var isOwned: Boolean = false
        private set
    var isShared: Boolean = false
        private set

    private val myPlaylists by lazy { playlistRepository.myPlaylistsLiveData.asFlow() }
    val searchQuery = SingleLiveEvent<String>()
    val loadingState = MutableLiveData<LoadingView.LoadingState>()


    /**
     * Chosen once, on first access, so a later change to userId does not switch the source.
     */
    private val userPlaylists by lazy {
        if (userId == authManager.currentUserId) {
            // the current user's playlists come from the repository's LiveData
            myPlaylists
        } else {
            // other users' playlists are observed from the repository by user id
            playlistRepository.observeUserPlaylists(userId)
        }
    }

    private val mySongs by lazy { songRepository.mySongsLiveData.asFlow() }
    private val starredSongs by lazy { songRepository.starredSongsLiveData.asFlow() }
    /**
     * combine emits nothing until all five flows have emitted once, then rebuilds the whole list
     * from the latest values whenever any of them emits.
     */
    open val items by lazy {
            combine(
            userPlaylists,
            mySongs,
            starredSongs,
            userRepository.observeSortOrder().asFlow(),
            folderRepository.observeFolders()

        ) { playlists, yourSongs, starredSongs, sortOrder, folders ->
            //filter out playlists that do not match the current filter
            val playlists = playlists.filter { playlist ->
                val isOwner = playlist.isOwner(userId)
                (isOwned && isOwner) || (isShared && !isOwner)
            }.filter { playlist ->
                // Where folders are listed, a playlist inside one is shown in its folder only.
                !isOwned || playlist.folderId == null
            }
            // With isOwned true and isShared false, an owned playlist with folderId null passes,
            // while an owned one inside a folder is dropped here.
            buildItems(yourSongs, starredSongs, playlists, sortOrder, folders)
        }.onEach {
            // Setting value directly relies on asLiveData collecting on the main thread.
            loadingState.value = LoadingView.LoadingState.LOADED
        }.asLiveData()}


    private fun buildItems(
        yourSongs: List<Song>,
        starredSongs: List<Song>,
        playlists: List<Playlist>,
        sortOrder: UserRepository.SortOrder,
        folders: List<Folder>
    ): List<ListItem> {
        val items = mutableListOf<ListItem>()

        // Smart playlists appear only on the current user's own owned list, and an empty song list
        // adds no row.
        if(userId == authManager.currentUserId && isOwned) {//the playlists of other users does not show smart playlists
            if (yourSongs.isNotEmpty())
                items.add(SmartPlaylistItem(SmartPlaylistType.YOUR_SONGS, yourSongs))

            if (starredSongs.isNotEmpty())
                items.add(
                    SmartPlaylistItem(
                        SmartPlaylistType.STARRED_SONGS,
                        starredSongs
                    )
                )
        }

        // Only top-level folders (parentFolderId null) become rows here.
        if(isOwned) {
            //folders are only shown for owned playlists
            items.addAll(folders.filter { it.parentFolderId == null }.sortedWith(
                if (sortOrder == UserRepository.SortOrder.DATE_CREATED) FolderDateComparator() else FolderNameComparator()
            ).map{FolderItem(it)})
        }

        //add the playlists after (and outside the folders)
       items.addAll(playlists.sortedWith(
           if (sortOrder == UserRepository.SortOrder.DATE_CREATED) PlaylistDateComparator() else PlaylistNameComparator()
       ).map { playlist -> PlaylistItem(playlist, playlist.songs) })


        // Order is smart playlists, then folders, then playlists.
        return items
    }

    override fun loadArgs(args: Bundle) {
        // A missing "user_id" makes !! throw NullPointerException, while missing booleans read as
        // false.
        userId = args.getString("user_id")!!
        isOwned = args.getBoolean("owned")
        isShared = args.getBoolean("shared")
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        // Stays LOADING until the first combined emission reaches onEach.
        loadingState.value = LoadingView.LoadingState.LOADING
    }

    class PlaylistNameComparator : Comparator<Playlist> {
        override fun compare(o1: Playlist, o2: Playlist): Int {
            // Lowercasing makes case irrelevant, so "alpha" sorts before "Beta".
            return (o1.title.lowercase(Locale.ENGLISH)).compareTo(o2.title.lowercase(Locale.ENGLISH))
        }
    }

    class PlaylistDateComparator : Comparator<Playlist> {
        override fun compare(o1: Playlist, o2: Playlist): Int {
            // Arguments are swapped so the newest playlist comes first.
            return o2.createdAt.compareTo(o1.createdAt)
        }
    }

    class FolderNameComparator : Comparator<Folder> {
        override fun compare(o1: Folder, o2: Folder): Int {
            return (o1.name.lowercase(Locale.ENGLISH)).compareTo(o2.name.lowercase(Locale.ENGLISH))
        }
    }

    class FolderDateComparator : Comparator<Folder> {
        override fun compare(o1: Folder, o2: Folder): Int {
            // Same reversed comparison, so the newest folder comes first.
            return o2.createdAt.compareTo(o1.createdAt)
        }
    }
}
