/*
 * On first load, fetches the user info once and turns it into two LiveData values: isPro from the
 * subscription, and storageInfo from the storage segments. A failed fetch goes to handleError.
 */
package plan

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.music.model.UsageSegment
import api.ApiResult
import com.garverex.control.data.repository.UserRepository
import kotlinx.coroutines.launch
import storage.StorageInfo

/** The storage screen: the account's storage segments (UserRepository.getUserInfo) as a StorageInfo. */
class PlanDetailViewModel(
    context: Context,
    private val userRepository: UserRepository
) : BaseViewModel(context) {
    val storageInfo = MutableLiveData<StorageInfo>()
    val isPro = MutableLiveData<Boolean>()

    override fun onFirstLoad() {
        super.onFirstLoad()
        viewModelScope.launch {
            when (val result = userRepository.getUserInfo()) {
                is ApiResult.Success -> {
                    val segments = result.value.storage.segments.orEmpty()
                    // Takes the size of the first segment of the given type as a Double. It gives
                    // 0.0 when no segment has that type or when that segment's size is null.
                    fun size(type: String) =
                        segments.firstOrNull { it.segmentType == type }?.segmentSize?.toDouble() ?: 0.0
                    isPro.value = result.value.subscription.isProPlan
                    // For example, an uploaded segment of 300 and a total of 1000, with no shared
                    // segment, give StorageInfo(300.0, 0.0, 1000.0).
                    storageInfo.value = StorageInfo(
                        size(UsageSegment.Companion.getSEGMENT_UPLOADED()),
                        size(UsageSegment.Companion.getSEGMENT_SHARED()),
                        size(UsageSegment.Companion.getSEGMENT_TOTAL())
                    )
                }
                is ApiResult.Failure -> handleError(result.exception)
            }
        }
    }
}
