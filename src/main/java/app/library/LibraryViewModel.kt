package app.library

import android.content.Context
import androidx.lifecycle.LiveData
import auth.AuthManager
import app.base.BaseViewModel
import app.music.model.User
import com.garverex.control.data.repository.UserRepository
import com.garverex.control.data.repository.UserRepository.SortOrder

/** Whose library the pages show. */
class LibraryData(val userId: String)

/** The library screen: the signed-in user, whose pages it shows, and the order of its lists. */
class LibraryViewModel(
    context: Context,
    private val authManager: AuthManager,
    private val userRepository: UserRepository
) : BaseViewModel(context) {

    fun libraryData() = LibraryData(authManager.currentUserId())

    fun user(): LiveData<User?> = userRepository.observeUser(authManager.currentUserId())

    fun currentSortOrder(): SortOrder = userRepository.getSortOrder()

    /** Stored in the preferences, which the playlist lists observe. */
    fun setSortOrder(sortOrder: SortOrder) = userRepository.setSortOrder(sortOrder)
}
