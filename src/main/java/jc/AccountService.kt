/*
 * Loads the device list when the screen first loads and again on each reload call. Each device
 * becomes a DeviceItem, and progress is reported through loadingState.
 */
package jc

import adapter.ListItem
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import com.garverex.control.data.repository.UserRepository
import com.garverex.control.ui.LoadingView
import kotlinx.coroutines.launch

/** The devices screen's view model: the account's signed-in devices, as DeviceItem rows. */
class AccountService(
    context: Context,
    private val userRepository: UserRepository
) : BaseViewModel(context) {
    private val _devices = MutableLiveData<List<ListItem>>()
    val devices: LiveData<List<ListItem>> = _devices
    private val _loadingState = MutableLiveData<LoadingView.LoadingState>()
    val loadingState: LiveData<LoadingView.LoadingState> = _loadingState

    override fun onFirstLoad() {
        super.onFirstLoad()
        // First load and later refreshes both go through reload.
        reload()
    }

    fun reload() {
        viewModelScope.launch {
            // LOADING is set before the request so the screen shows progress. On failure ERROR is
            // set and devices keeps its last value, or none before any success.
            _loadingState.value = LoadingView.LoadingState.LOADING
            try {
                _devices.value = userRepository.getDevices().map { DeviceItem(it) }
                _loadingState.value = LoadingView.LoadingState.LOADED
            } catch (e: Exception) {
                _loadingState.value = LoadingView.LoadingState.ERROR
            }
        }
    }
}
