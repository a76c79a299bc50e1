/*
 * Backs a playlist-sharing screen: it loads one playlist by id, lists its members and pending
 * invitations, collects recipient emails and sends invitations with a chosen role and optional
 * message. loadArgs must run before anything else because it sets the lateinit playlistId and the
 * default role. Several actions read playlist.value!!, so they assume loadPlaylist has already
 * published a playlist. selectedEmails is shared by the add and remove methods, search filtering
 * and share. Search merges app users from the local database with device contacts.
 */
package app.collaborators

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import api.ActivityApi
import api.ApiResult
import auth.AuthManager
import app.base.BaseViewModel
import app.music.model.Collaborator
import app.music.model.CollaboratorRole
import app.music.model.Invitation
import app.music.model.Playlist
import app.music.model.PlaylistPermission
import app.music.model.User
import app.request.InviteBody
import adapter.ListItem
import app.util.SingleLiveEvent
import app.util.extractErrorMessage
import app.util.hasContactsPermission
import com.garverex.control.R
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.IOException

class ShareViewModel(
    private val context: Context,
    private val database: AppDatabase,
    private val authManager: AuthManager,
    private val api: ActivityApi,
    private val playlistRepository: PlaylistRepository,
    private val analyticsTracker: AnalyticsTracker
) : BaseViewModel(context) {

    /**
     * Recipients in the order they were added; removeLastEmail pops the tail and share sends the
     * whole list.
     */
    private val selectedEmails = mutableListOf<String>()
    /**
     * Set only by loadArgs; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var playlistId: String
    private var message: String? = null

    val playlist = MutableLiveData<Playlist>()
    private var searchJob: Job? = null
    /**
     * Last raw text from the input field; share falls back to it when no recipient was added.
     */
    private var searchText: String? = null

    val canInvite = MutableLiveData<Boolean>()
    val collaborators = MutableLiveData<List<ListItem>>()
    val searchResults = MutableLiveData<List<ListItem>>()
    val emailInput = SingleLiveEvent<String>()
    val selectedUser = SingleLiveEvent<User>()
    val shareCompleted = SingleLiveEvent<Unit>()
    val leaveCompleted = SingleLiveEvent<Unit>()
    val errorMessage = SingleLiveEvent<String>()

    val selectedRole = MutableLiveData<CollaboratorRole>()
    val canShare = MutableLiveData<Boolean>()

    override fun loadArgs(args: Bundle) {
        // Throws if the bundle has no "playlist_id". New invitations default to the audience role
        // until setRole is called.
        playlistId = args.getString("playlist_id")!!
        selectedRole.value = CollaboratorRole.AUDIENCE
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        loadPlaylist()
    }

    private fun loadPlaylist() {
        viewModelScope.launch {
            // A null result publishes nothing, so playlist stays unset and the role, leave and
            // search actions stay unusable.
            playlistRepository.getPlaylist(playlistId)?.let { playlist ->
                updatePlaylistState(playlist)
            }
        }
    }

    private fun updatePlaylistState(playlist: Playlist) {
        this.playlist.value = playlist
        // Derived from the viewer's own role on this playlist, not from any collaborator's role.
        canInvite.value =
            playlist.role.hasPermission(PlaylistPermission.PLAYLIST_INVITE_COLLABORATOR)

        // Members come first, then invitations. Each member must have a non-null role and user. A
        // member's role is editable only if it is not the owner and the viewer may change
        // collaborator roles.
        collaborators.value = playlist.collaborators.map { collaborator ->
            val isCurrentUser = collaborator.userId == authManager.currentUserId()
            val role = CollaboratorRole.Companion.fromCode(collaborator.role!!)
            CollaboratorItem(
                collaborator.user!!,
                null,
                role,
                role != CollaboratorRole.OWNER && playlist.role.hasPermission(
                    PlaylistPermission.PLAYLIST_CHANGE_COLLABORATOR_ROLE
                ),
                isCurrentUser
            )
        } + playlist.pendingInvitations.map { invitation ->
            CollaboratorItem(
                invitation.user ?: User("", null, "", invitation.email),
                invitation,
                invitation.role?.let { CollaboratorRole.Companion.fromCode(it) },
                playlist.role.hasPermission(PlaylistPermission.PLAYLIST_CHANGE_INVITATION_ROLE),
                false
            )
        }
    }

    fun addEmail(email: String): Boolean {
        // Malformed input is rejected without an error message; only duplicates report one.
        if (!matchesEmail(email)) {
            return false
        }
        if (selectedEmails.contains(email)) {
            errorMessage.value = context.getString(R.string.error_duplicate_user)
            return false
        }

        selectedEmails.add(email)
        emailInput.value = email
        canShare.value = selectedEmails.isNotEmpty()

        return true
    }

    /**
     * Unlike addEmail, this skips format validation and leaves canShare unchanged. A user with a
     * null email passes the duplicate check, adds nothing to the list, but is still emitted.
     */
    fun addUser(user: User): Boolean {
        if (selectedEmails.contains(user.email)) {
            errorMessage.value = context.getString(R.string.error_duplicate_user)
            return false
        }

        user.email?.let(selectedEmails::add)
        selectedUser.value = user
        return true
    }

    fun leavePlaylist() = viewModelScope.launch {
        when (val result = playlistRepository.leavePlaylist(playlist.value!!)) {
            is ApiResult.Success -> leaveCompleted.call()
            is ApiResult.Failure -> handleError(result.exception)
        }
    }

    /**
     * Does nothing on an empty list except force canShare to false.
     */
    fun removeLastEmail() {
        if (selectedEmails.isNotEmpty()) {
            selectedEmails.removeAt(selectedEmails.size - 1)
        }
        if (selectedEmails.isEmpty()) {
            canShare.value = false
        }
    }

    fun removeUser(user: User) = viewModelScope.launch {
        // Members and invitations go through the same repository call: here with the user, below
        // with a null user and the invitation id. On success the playlist is reloaded from the
        // repository instead of patched locally.
        when (val result = playlistRepository.removePlaylistUser(playlistId, user)) {
            is ApiResult.Success -> loadPlaylist()
            is ApiResult.Failure -> handleError(result.exception)
        }
    }

    fun removeInvitation(invitation: Invitation) = viewModelScope.launch {
        when (val result = playlistRepository.removePlaylistUser(playlistId, null, invitation.invitationId)) {
            is ApiResult.Success -> loadPlaylist()
            is ApiResult.Failure -> handleError(result.exception)
        }
    }

    class UserItem(val user: User) : ListItem()

    fun searchUsers(query: String) {
        /**
         * Cancelling first keeps a slower, older query from publishing after a newer one.
         */
        searchJob?.cancel()

        if (query.isBlank()) {
            searchResults.value = listOf()
        } else {
            searchJob = viewModelScope.launch {
                // Database and contacts queries run on IO. The result is assigned back on the main
                // dispatcher of viewModelScope.
                searchResults.value = withContext(Dispatchers.IO) {

                    queryLocalDatabase(query)
                }
            }
        }
    }

    // Skips users already selected, the current user and existing members or invitees
    private suspend fun queryLocalDatabase(query: String) =
        database.userDao().searchUsers(query, authManager.currentUserId(), 10).asSequence()
            .filter { !selectedEmails.contains(it.email) }
            .filter { it.userId != authManager.currentUserId() }
            .filter { findCollaborator(playlist.value!!.collaborators, it.userId) == null }
            .filter { findInvitation(playlist.value!!.pendingInvitations, it.userId) == null }
            .map {
                // The limit of 10 applies before these filters, so fewer than 10 app users may be
                // shown.
                UserItem(it)
            }
            .toList().let { authorized ->
                val contacts = if (hasContactsPermission(context)) {
                    // Without contacts permission only the app-user section can appear. Contact
                    // rows are not filtered against selected or existing members.
                    queryContacts(query)
                } else {
                    emptyList()
                }
                val list = mutableListOf<ListItem>()
                // A header is added only for a non-empty section. For example, two app users and
                // no contacts give [CONTROL_USERS header, user1, user2].
                if (authorized.isNotEmpty()) {
                    list.add(CollaboratorSectionItem(CollaboratorSection.CONTROL_USERS))
                    list.addAll(authorized)
                }
                if (contacts.isNotEmpty()) {
                    list.add(CollaboratorSectionItem(CollaboratorSection.YOUR_CONTACTS))
                    list.addAll(contacts)
                }

                list
            }

    @SuppressLint("Recycle")
    private fun queryContacts(query: String): List<ListItem> {
        val list = mutableListOf<ListItem>()
        val contentResolver = context.contentResolver
        // A null projection returns all columns.
        val projectionForName = null

        // Matches contacts whose display name contains the query. Any % or _ typed by the user
        // also act as LIKE wildcards.
        val cursor = contentResolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            projectionForName,
            ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?",
            arrayOf("%$query%"),
            null
        )

        if ((cursor?.count ?: 0) > 0) {
            while (cursor != null && cursor.moveToNext()) {
                val id: String = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                val displayName: String =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))

                // One extra query per matched contact, yielding one row per email address. A
                // contact with three emails becomes three items.
                val emailCursor = contentResolver.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                    arrayOf(id), null
                )

                if (emailCursor != null) {
                    while (emailCursor.moveToNext()) {
                        val email: String = emailCursor.getString(
                            emailCursor.getColumnIndex(
                                ContactsContract.CommonDataKinds.Email.DATA
                            )
                        )
                        list.add(UserItem(User("", null, email, displayName)))
                    }
                    // Each email cursor is closed inside the loop, so only one is open at a time.
                    emailCursor.close()
                }
            }
        }

        // The outer cursor is closed after all contacts are read; it may be null if the provider
        // returned none.
        cursor?.close()
        return list
    }

    /**
     * Uses the platform email pattern; the empty check makes "" fail before matching.
     */
    private fun matchesEmail(input: String) =
        input.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(input).matches()

    private fun findCollaborator(
        collaborators: List<Collaborator>,
        userId: String
    ): Collaborator? {
        // Entries with a null user never match, so invitations by email alone are not excluded
        // from search.
        return collaborators.find { it.user?.userId == userId }
    }

    private fun findInvitation(
        pendingInvitations: List<Invitation>,
        userId: String
    ): Invitation? {
        return pendingInvitations.find { it.user?.userId == userId }
    }

    fun setSearchText(text: String) {
        this.searchText = text
        // Enables sharing for any non-blank text, even text that is not a valid address; share
        // validates it later.
        canShare.value = !selectedEmails.isEmpty() || text.isNotBlank()
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setRole(role: CollaboratorRole) {
        selectedRole.value = role
    }

    fun share() = viewModelScope.launch {
        // With no recipients, share falls back to the typed text. Null or invalid text, including
        // "", shows the no-users error. A valid address is added through addEmail, which also
        // emits emailInput.
        if (selectedEmails.isEmpty()) {
            if (searchText == null) {
                errorMessage.value = context.getString(R.string.error_share_no_users)
                return@launch
            } else if (!matchesEmail(searchText!!)) {
                errorMessage.value = context.getString(R.string.error_share_no_users)
                return@launch
            } else {
                addEmail(searchText!!)
            }
        }

        try {
            // Sends every selected email in one request. selectedRole is non-null once loadArgs
            // has run. The returned playlist is saved, and selectedEmails is not cleared
            // afterwards.
            val freshPlaylist = api.invitePlaylistMembers(
                playlistId,
                InviteBody(selectedEmails, message, selectedRole.value!!.code)
            )
            playlistRepository.savePlaylist(freshPlaylist)
            analyticsTracker.trackPlaylistShared()
            shareCompleted.call()
        } catch (e: IOException) {
            e.printStackTrace()
            errorMessage.value = context.resources.getString(R.string.error)
        } catch (e: HttpException) {
            e.printStackTrace()
            errorMessage.value = e.response().extractErrorMessage()
        }
    }

    fun updateInvitationRole(
        invitation: Invitation,
        role: CollaboratorRole
    ) = viewModelScope.launch {
        // On success the state is rebuilt from the playlist returned by the call, without
        // reloading, unlike the remove actions.
        when (val result = playlistRepository.updateRole(playlist.value!!, invitation, role)) {
            is ApiResult.Success -> updatePlaylistState(result.data)
            is ApiResult.Failure -> handleError(result.exception)
        }
    }

    fun updateUserRole(
        user: User,
        role: CollaboratorRole
    ) = viewModelScope.launch {
        when (val result = playlistRepository.updateRole(playlist.value!!, user, role)) {
            is ApiResult.Success -> updatePlaylistState(result.data)
            is ApiResult.Failure -> handleError(result.exception)
        }
    }
}
