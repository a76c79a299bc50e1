/*
 * Backs a help screen that lists one item per SettingsAction constant and offers two clearing
 * actions, each followed by a success toast.
 */
package app.settings

import adapter.ListItem
import android.content.Context
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.util.ToastType
import com.bumptech.glide.Glide
import com.garverex.control.ControlApplication
import com.garverex.control.data.repository.RecentlySearchedRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HelpViewModel(
    private val context: Context,
    private val recentlySearchedRepository: RecentlySearchedRepository
) : BaseViewModel(context) {
    val categories: List<ListItem> by lazy(SettingsActionCategoryListProvider)


    /**
     * Glide requires clearDiskCache to run off the main thread, hence the IO dispatcher; services
     * restart only after the cache is cleared.
     */
    fun clearCache() = viewModelScope.launch(Dispatchers.IO) {
        Glide.get(context).clearDiskCache()
        (context.applicationContext as ControlApplication).startBackgroundServices()
        showToast("Cache cleared", ToastType.SUCCESS)
    }

    fun clearSearchHistory() = viewModelScope.launch {
        recentlySearchedRepository.clearRecentlySearched()
        showToast("Search history cleared", ToastType.SUCCESS)
    }

    /**
     * As a function object it serves directly as the lazy initializer, building the list once, in
     * enum declaration order.
     */
    private object SettingsActionCategoryListProvider : () -> List<SettingsActionItem> {
        override fun invoke() = SettingsAction.values().map { SettingsActionItem(it) }
    }
}
