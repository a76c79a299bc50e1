/*
 * Drives the activity screen by building a paged list from ActivityDataSourceFactory and handling
 * invitation and friend-activity actions. Each invitation action runs in viewModelScope, calls
 * ActivityApi through Api.safeApiCallWithErrorBody and branches on the ApiResult. On Success it
 * invalidates the current data source so the pager reloads, and on Failure it passes the exception
 * to handleError. onFirstLoad and startRefresh trigger the same reload, while hidden friends are
 * stored in default shared preferences under "ignored_friends".
 */
package activity

import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.preference.PreferenceManager
import api.ActivityApi
import app.api.Api
import api.ApiResult
import auth.AuthManager
import app.base.BaseViewModel
import adapter.ListItem
import app.music.model.Invitation
import app.request.UserIdsBody
import app.util.ToastType
import activity.ActivityDataSource.ActivityDataSourceFactory
import com.garverex.control.R
import com.garverex.control.data.repository.ActivityRepository
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.data.repository.SongRepository
import com.garverex.control.ui.LoadingView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * ViewModel for the Activity screen.
 * Handles data loading, pagination, and UI state for activity items.
 */
class ActivityViewModel(
    private val context: Context,
    private val api: ActivityApi,
    private val playlistRepository: PlaylistRepository,
    private val songRepository: SongRepository,
    activityRepository: ActivityRepository,
    authManager: AuthManager
) : BaseViewModel(context) {

    companion object {
        /**
         * Pages hold 20 items, and with placeholders disabled the list contains only rows that
         * have already been loaded.
         */
        private const val PAGE_SIZE = 20
    }

    private val pageResult = MutableLiveData<PagedList<ListItem>>()
    val loadingState = MutableLiveData<LoadingView.LoadingState>()

    private val dataSourceFactory = ActivityDataSourceFactory(
        activityRepository = activityRepository,
        authManager = authManager
    )

    /**
     * Invalidating the latest data source makes the LivePagedListBuilder ask the factory for a
     * fresh one, which loads again from the first page. If no source has been created yet, the
     * value is null and nothing happens.
     */
    private fun refreshData(): Job = viewModelScope.launch {
        dataSourceFactory.dataSourceLiveData.value?.invalidate()
    }

    /**
     * Declines an invitation using the API.
     *
     * @param invitation The invitation to decline
     */
    fun declineInvitation(invitation: Invitation): Job =
        viewModelScope.launch {
            // Only the Success and Failure branches are handled, and a successful decline shows no
            // toast, unlike the accept paths.
            val result = Api.safeApiCallWithErrorBody { api.declineInvitation(invitation.invitationId) }

            if (result is ApiResult.Success) {
                refreshData()
            } else if (result is ApiResult.Failure) {
                handleError(result.exception)
            }
        }

    /**
     * Forces a refresh of the activity data.
     */
    fun startRefresh() {
        // The loading state is set before the refresh job is launched, so observers see LOADING
        // before any new page arrives.
        loadingState.value = LoadingView.LoadingState.LOADING
        refreshData()
    }

    fun sendContactInvitation(userId: String) = viewModelScope.launch {
        val result = Api.safeApiCallWithErrorBody { api.sendContactInvitation(UserIdsBody(listOf(userId))) }

        if (result is ApiResult.Success) {
            refreshData()
        } else if (result is ApiResult.Failure) {
            handleError(result.exception)
        }
    }

    /**
     * The parent's first-load handling runs first, then the initial refresh.
     */
    override fun onFirstLoad() {
        super.onFirstLoad()
        startRefresh()
    }

    fun acceptContactInvitation(invitationId: String) = viewModelScope.launch {
        val result = Api.safeApiCallWithErrorBody { api.acceptContactInvitation(invitationId) }

        if (result is ApiResult.Success) {
            // The toast is shown before the list reloads.
            showToast(context.getString(R.string.invitation_accepted), ToastType.SUCCESS)
            refreshData()
        } else if (result is ApiResult.Failure) {
            handleError(result.exception)
        }
    }

    fun declineContactInvitation(invitationId: String) = viewModelScope.launch {
        val result = Api.safeApiCallWithErrorBody { api.declineContactInvitation(invitationId) }

        if (result is ApiResult.Success) {
            refreshData()
        } else if (result is ApiResult.Failure) {
            handleError(result.exception)
        }
    }

    /**
     * Property initializers run in declaration order, so dataSourceFactory is already set when
     * this builder runs. Moving this property above the factory would pass a null factory.
     */
    val pagedList: LiveData<PagedList<ActivityListItem>> = LivePagedListBuilder(
        dataSourceFactory,
        PagedList.Config.Builder()
            .setPageSize(PAGE_SIZE)
            .setEnablePlaceholders(false)
            .build()
    ).build()

    /**
     * Hides the join button for a friend's activity.
     *
     * @param userId The user ID of the friend
     */
    fun hideFriendJoinedActivityButtons(userId: String): Job =
        viewModelScope.launch {
            val sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context)
            // The set from getStringSet is copied with toMutableSet rather than changed in place.
            // The stored instance is therefore never modified, and adding a userId that is already
            // present leaves the set unchanged.
            val set = sharedPreferences.getStringSet("ignored_friends", emptySet()) ?: emptySet()
            set.toMutableSet().apply {
                add(userId)
                // this@apply is the mutable copy with the new userId, written back under the same
                // key.
                sharedPreferences.edit { putStringSet("ignored_friends", this@apply) }
            }
            refreshData()
        }

    /**
     * Accepts an invitation using the API, then refreshes songs and playlists.
     *
     * @param invitation The invitation to accept
     */
    fun acceptInvitation(invitation: Invitation): Job =
        viewModelScope.launch {
            val result =
                Api.safeApiCallWithErrorBody { api.acceptInvitation(invitation.invitationId) }

            if (result is ApiResult.Success) {
                showToast(context.getString(R.string.invitation_accepted), ToastType.SUCCESS)
                refreshData()
                // refreshData launches its own job, so these repository refreshes run in this
                // coroutine without waiting for the list to reload.
                songRepository.refreshSongs()
                playlistRepository.refreshPlaylists()
            } else if (result is ApiResult.Failure) {
                handleError(result.exception)
            }
        }
}
