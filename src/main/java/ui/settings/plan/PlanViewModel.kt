/*
 * Loads the current user through the repository and publishes that user's subscription in
 * planState, along with a loading state. The plan property separately observes the stored user for
 * the signed-in id.
 */
package ui.settings.plan

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.ApiResult
import auth.AuthManager
import app.base.BaseViewModel
import com.garverex.control.data.repository.UserRepository
import com.garverex.control.ui.LoadingView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.music.model.Subscription
import app.music.model.User

class PlanViewModel(
  context: Context,
  private val userRepository: UserRepository,
  private val authManager: AuthManager
) : BaseViewModel(context) {
  val loadingState = MutableLiveData<LoadingView.LoadingState>()
  val planState = MutableLiveData<Subscription?>()

  /**
   * The observer is created on first access; that access throws if authManager.userId is null at
   * that point.
   */
  val plan: LiveData<User?> by lazy {
    userRepository.observeUser(authManager.userId!!)
  }

  override fun onFirstLoad() {
    super.onFirstLoad()
    loadData()
  }

  /**
   * Returns the Job so callers can wait for or cancel the reload; on Failure, planState keeps its
   * previous value.
   */
  fun loadData(): Job = viewModelScope.launch {
    loadingState.value = LoadingView.LoadingState.LOADING

    when (val r = userRepository.loadUser()) {
      is ApiResult.Success -> {
        planState.value = r.value.subscription
        loadingState.value = LoadingView.LoadingState.LOADED
      }
      is ApiResult.Failure -> {
        loadingState.value = LoadingView.LoadingState.ERROR
      }
    }
  }

}
