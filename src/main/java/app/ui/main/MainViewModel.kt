/*
 * Holds the main screen's state and actions. The song count and new activity count come as
 * LiveData from the user repository, and account checks go straight to the auth manager and user
 * repository. Importing files and syncing at startup run as coroutines in viewModelScope. load()
 * refreshes data only when an auth token exists, then starts offline downloads. uploadFiles sets
 * importing to true before the import and to false after it.
 */
package app.ui.main

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import api.ActivityApi
import api.ApiException
import auth.AuthManager
import app.base.BaseViewModel
import app.download.SongDownloader
import app.importer.SongImportHelper
import app.log.Logger
import app.music.model.User
import app.util.SingleLiveEvent
import com.garverex.control.data.repository.ActivityRepository
import com.garverex.control.data.repository.FolderRepository
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.data.repository.RecentlyPlayedRepository
import com.garverex.control.data.repository.SongRepository
import com.garverex.control.data.repository.UserRepository
import kotlinx.coroutines.launch

class MainViewModel(
    private val appContext: Context,
    private val authManager: AuthManager,
    private val userRepository: UserRepository,
    private val playlistRepository: PlaylistRepository,
    private val songRepository: SongRepository,
    private val folderRepository: FolderRepository,
    private val recentlyPlayedRepository: RecentlyPlayedRepository,
    private val activityRepository: ActivityRepository,
    private val api: ActivityApi,
    private val songImportHelper: SongImportHelper,
    private val songDownloader: SongDownloader,
    private val analyticsTracker: AnalyticsTracker
) : BaseViewModel(appContext) {

    /**
     * Lazy, so the user id is read on first access rather than at construction. Because of the !!,
     * that first access throws NullPointerException if no user is signed in.
     */
    private val playlistsLiveData: LiveData<User?> by lazy {
        userRepository.observeUser(authManager.getCurrentUserId()!!)
    }
    val errorMessage = SingleLiveEvent<String>()

    val songCount: LiveData<Int> = userRepository.getSongCount()

    val importing = MutableLiveData<Boolean>()

    val activityCount: LiveData<Int> = userRepository.observeNewActivityCount()

    fun getCurrentUserId(): String? = authManager.getCurrentUserId()

    /** The upload limit is reached when the account's storage is full. */
    fun requiresUpgrade(): Boolean = userRepository.isStorageFull()

    fun isSubscriptionActive(): Boolean = userRepository.isSubscriptionActive()

    fun getAuthToken(): String? {
        return authManager.getAuthToken()
    }

    fun isPremium(): Boolean {
        return userRepository.isPremium()
    }

    fun isTrial(): Boolean {
        return userRepository.isTrial()
    }

    fun uploadFiles(uris: List<Uri>, playlistId: String?) = viewModelScope.launch {
        importing.value = true
        songImportHelper.importSongs(uris, playlistId)
        importing.value = false
    }

    /**
     * Makes two passes over the songs in repository order and skips songs that are not playable.
     * The first pass downloads the first MAX_PREVIEW_SIZE songs inside a single try, so one
     * failure ends that pass. The second pass preloads the first MAX_DOWNLOAD_BATCH songs, logging
     * and skipping each failure. With 30 songs, the first 10 are downloaded and all 30 are
     * preloaded.
     */
    private suspend fun startOfflineDownload() {
        val songs = songRepository.getAllSongs()
        try {
            // minOf keeps the subList end within the size, so a short or empty list gives a short
            // or empty range.
            for (song in songs.subList(0, minOf(MAX_PREVIEW_SIZE, songs.size))) {
                if (song.isPlayable()) songDownloader.downloadSong(song)
            }
        } catch (err: Exception) {
            Logger.error(err)
        }
        for (song in songs.subList(0, minOf(MAX_DOWNLOAD_BATCH, songs.size))) {
            try {
                if (song.isPlayable()) songDownloader.preload(song)
            } catch (err: Exception) {
                Logger.error(err)
            }
        }
    }

    fun load() {
        val authToken = authManager.getAuthToken()
        if (authToken != null) {
            viewModelScope.launch {
                // The steps run in order, and an ApiException from any step skips all later ones.
                // Other exception types are not caught here.
                try {
                    userRepository.refreshUser()
                    userRepository.loadUser()

                    // Runs after refreshUser and loadUser, and fires the event whenever isTrial()
                    // returns false.
                    if (!isTrial()) {
                        subscriptionExpiredEvent.call()
                    }

                    songRepository.refreshSongs()
                    folderRepository.refreshFolders()
                    playlistRepository.refreshPlaylists()
                    activityRepository.refreshUnreadActivity()

                    startOfflineDownload()
                } catch (err: ApiException) {
                    err.printStackTrace()
                }
            }
        }
    }

    companion object {
        private const val MAX_PREVIEW_SIZE = 10
        private const val MAX_DOWNLOAD_BATCH = 50
    }
}
