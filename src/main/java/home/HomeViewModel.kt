package home

import android.content.Context
import androidx.lifecycle.LiveData
import auth.AuthManager
import app.base.BaseViewModel
import app.music.ui.HomeUiState
import com.garverex.control.R
import com.garverex.control.data.repository.SongRepository

/** One page of the home screen: a song list, and the title of its tab. */
class HomeTab(val titleRes: Int, val userId: String?, val recentlyPlayed: Boolean, val shared: Boolean)

/**
 * The home screen: its song pages, and how many songs there are, so that it can show the
 * upload prompt when there are none.
 */
class HomeViewModel(
    context: Context,
    private val authManager: AuthManager,
    songRepository: SongRepository
) : BaseViewModel(context) {

    val uiState: LiveData<HomeUiState> = songRepository.observeHomeUiState()

    /** The songs added last, the songs played last, and the songs others share with the user. */
    val tabs: List<HomeTab>
        get() = listOf(
            HomeTab(R.string.recently_added, null, false, false),
            HomeTab(R.string.recently_played, null, true, false),
            HomeTab(R.string.shared, authManager.currentUserId(), false, true)
        )
}
