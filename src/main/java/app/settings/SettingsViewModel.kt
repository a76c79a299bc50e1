/*
 * Builds the settings screen's list from the observed user and runs logout. The list comes from
 * mapping the current user's LiveData into a header item followed by one item per settings
 * section. Logout runs in one background coroutine: it wipes the local database tables, reads the
 * Firebase instance token, starts deleting that instance ID, tells the server this device logged
 * out, and then clears player cache, auth state and downloads.
 */
package app.settings

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import adapter.ListItem
import app.analytics.AnalyticsTracker
import api.ActivityApi
import api.ApiException
import auth.AuthManager
import app.music.model.User
import network.NetworkError as ResponseParseException
import app.log.Logger
import kotlinx.coroutines.tasks.await
import com.google.firebase.iid.FirebaseInstanceId
import com.garverex.control.data.repository.CacheRepository
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.data.repository.UserRepository
import com.garverex.control.db.AppDatabase
import com.garverex.control.service.download.SongDownloadService
import com.google.android.exoplayer2.offline.DownloadService
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import playlist.ui.PlaylistBaseViewModel
import retrofit2.HttpException

/** This object handles the business logic for the settings screen in MVVM pattern
 * @param userRepository The repository that provide user-specific data
 */
internal class SettingsViewModel(
    private val appContext: Context,
    userRepository: UserRepository,
    private val authManager: AuthManager,
    private val database: AppDatabase,
    private val api: ActivityApi,
    playlistRepository: PlaylistRepository,
    private val playerStateRepository: CacheRepository,
    private val analyticsTracker: AnalyticsTracker,
) : PlaylistBaseViewModel(appContext, playlistRepository, userRepository) {


    /**
     * List of adapter items
     * If currentUser is null, then it will return emptyList
     */
    val items: LiveData<List<ListItem>> by lazy {
        // Re-runs on every emission of currentUser, so the list is rebuilt whenever the stored
        // user changes; a null user yields an empty list.
        Transformations.map(currentUser) {
            it?.let {
                buildItemsForUser(it)
            } ?: emptyList()
        }
    }

    val currentUser: LiveData<User?> by lazy {
        // The first access needs a logged-in user ID, because a null ID throws here; since both
        // properties are lazy, that first access can come through items.
        userRepository.observeUser(authManager.getUserId()!!)
    }

    private fun buildItemsForUser(user: User): List<ListItem> {
        val userHeaderItem = UserHeaderItem(user)
        // The header always comes first, then the sections in enum declaration order; with three
        // constants the list would hold four items.
        return listOf(userHeaderItem) + SettingsSection.values().map {
            SettingsSectionItem(it)
        }
    }

    fun logout() {
        // GlobalScope is not tied to the ViewModel, so logout keeps running after the screen is
        // closed.
        GlobalScope.launch {
            // Local tables are wiped before any network step, so they are cleared even if the
            // token or server call fails.
            database.songDao().clearAll(Unit)
            database.userDao().deleteAllUsers()
            database.playlistDao().deleteAllPlaylists()
            database.cacheDao().clearCache()
            database.sessionDao().clearSession()
            database.folderDao().clearFolders()

            try {
                // The token is read before deletion is launched, so the server call below still
                // receives it.
                val instanceId = FirebaseInstanceId.getInstance().instanceId.await().token

                // Deletion runs on the IO dispatcher alongside the server call, and its failures
                // are only logged.
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        FirebaseInstanceId.getInstance().deleteInstanceId()
                    } catch (e: Exception) {
                        Logger.log(e)
                    }
                }

                try {
                    try {
                        api.logoutDevice(instanceId, "android")
                    } catch (e: IOException) {
                        throw ApiException(null, e)
                    } catch (e: HttpException) {
                        // Exceptions thrown inside this catch block skip the sibling catches below
                        // and go straight to the ApiException handler.
                        try {
                            // The server reports failures as JSON with "message" and "code"
                            val errorBody = e.response()?.errorBody()?.string()
                            if (errorBody != null) {
                                val json = JSONObject(errorBody)
                                // A body such as {"message":"x","code":"E1"} gives
                                // ApiException("x", e, "E1"), while a missing key raises
                                // JSONException and the exception then carries no message.
                                val message = json.getString("message")
                                val code = json.getString("code")
                                throw ApiException(message, e, code)
                            }
                            throw ApiException(null, e)
                        } catch (jsonException: JSONException) {
                            Logger.log(jsonException)
                            throw ApiException(null, e)
                        }
                    } catch (e: ResponseParseException) {
                        Logger.log(e)
                        throw ApiException(null, e)
                    } catch (e: Exception) {
                        Logger.log(e)
                        throw ApiException(null, e)
                    }
                } catch (e: ApiException) {
                    // A failed server logout is only printed and does not stop the local cleanup.
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                Logger.log(e)
            }

            // Reached in every case because every exception above is caught, so auth, cache and
            // downloads are always cleared.
            playerStateRepository.clear()
            authManager.clear()
            analyticsTracker.trackUserLoggedOut()
            DownloadService.sendRemoveAllDownloads(appContext, SongDownloadService::class.java, false)
        }
    }
}
