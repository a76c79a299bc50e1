/*
 * Pages activity entries from the repository by offset and limit, blocking the calling thread on
 * each suspend call through runBlocking. The first page starts at position 0, and later ranges use
 * the start and size the paging library asks for. The nested factory wraps each new source in a
 * map to list items and posts every created source to LiveData, so observers can reach the latest
 * one. An ApiException is only logged.
 */
package activity

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PositionalDataSource
import app.music.model.Activity2
import com.garverex.control.data.repository.ActivityRepository
import kotlinx.coroutines.runBlocking
import app.log.Logger
import auth.AuthManager
import api.ApiException

class ActivityDataSource(private val activityRepository: ActivityRepository) :
    PositionalDataSource<Activity2>() {

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<Activity2>
    ) = runBlocking {
        try {
            val itemList = activityRepository.getActivityList(
                offset = 0,
                limit = params.pageSize
            )
            // Reports the page at position 0, which matches the offset requested above.
            callback.onResult(itemList, 0)
        } catch (e: ApiException) {
            Logger.error(e)
        }
    }

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<Activity2>) =
        runBlocking {
            try {
                val itemList = activityRepository.getActivityList(
                    offset = params.startPosition,
                    limit = params.loadSize
                )
                callback.onResult(itemList)
            } catch (e: ApiException) {
                Logger.error(e)
            }
        }

    class ActivityDataSourceFactory(
        private val activityRepository: ActivityRepository,
        private val authManager: AuthManager
    ) : DataSource.Factory<Int, ActivityListItem>() {

        val dataSourceLiveData = MutableLiveData<PositionalDataSource<ActivityListItem>>()

        override fun create(): DataSource<Int, ActivityListItem> {
            val dataSource = ActivityDataSource(activityRepository).map { mapToItem(it) }
            // postValue is used because create can run off the main thread.
            dataSourceLiveData.postValue(dataSource)
            return dataSource
        }

        private fun mapToItem(item: Activity2) = ActivityListItem(
            activity = item,
            ignoreShowUser = item.user.id == authManager.getCurrentUserId()
        )
    }
}
