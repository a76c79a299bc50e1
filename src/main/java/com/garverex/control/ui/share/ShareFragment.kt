/*
 * Runs a playlist sharing screen where the user builds a row of address chips, picks a role for
 * new invitees, optionally writes a message, and taps share. Typing, key presses and clicks are
 * forwarded to ShareViewModel, which holds the state; the observers registered in observeViewModel
 * push its LiveData back into the views and add a chip whenever an email or user is accepted. One
 * popup role menu serves both the role button and the collaborator rows, and its choices lead to
 * role updates, removals, or confirmation dialogs for leaving, removing or demoting. The chip
 * group's last child is treated as a fixed non-chip view, so chips are inserted before it and chip
 * counts are offset by one. When a share or leave completes, the fragment sets RESULT_OK on the
 * activity and finishes it.
 */
package com.garverex.control.ui.share

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.FragmentBindingDelegate
import adapter.ListItem
import auth.AuthManager
import app.base.BackPressHandler
import app.base.BaseFragment
import app.collaborators.CollaboratorDelegate
import app.collaborators.CollaboratorSectionDelegate
import app.collaborators.ContactsPermissionDialog
import app.collaborators.RolePopupView
import app.collaborators.ShareViewModel
import app.collaborators.UserItemDelegate
import app.music.model.CollaboratorRole
import app.music.model.Invitation
import app.music.model.Playlist
import app.music.model.PlaylistPermission
import app.music.model.User
import app.navigation.ResourceIds
import app.util.hasContactsPermission
import app.util.showToast
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.garverex.control.R
import org.koin.android.ext.android.inject

/**
 * As a BackPressHandler, it takes the back press only while a role popup is open.
 */
class ShareFragment : BaseFragment(), BackPressHandler {

    /**
     * The JvmName rename keeps the property getter from clashing on the JVM with the
     * getViewModel() override declared below, since both would otherwise have the same signature.
     */
    @get:JvmName("shareViewModel") private val viewModel: ShareViewModel by inject()
    override fun getViewModel(): ShareViewModel = viewModel

    /**
     * Its user id is compared with a row's user id to tell whether a menu concerns the signed-in
     * user.
     */
    val currentUser: AuthManager by inject()
    /**
     * Holds the most recently shown role menu so onBackPressed can dismiss it; it is replaced on
     * each new menu and is never cleared.
     */
    private var sharePopup: PopupWindow? = null

    private fun addChip(name: String) {
        val chip = createChip().apply { text = name }
        val group = requireView().findViewById<ChipGroup>(ResourceIds.chipGroup)
        // The chip goes in just before the last child, which stays last; with two chips plus the
        // trailing view, childCount is 3 and the new chip lands at index 2.
        group.addView(chip, group.childCount - 1)
        updateEmailHint()
        // The scroll is posted so it runs after layout and fullScroll sees the width that includes
        // the new chip.
        requireView().findViewById<HorizontalScrollView>(ResourceIds.chipContainerScrollView).post {
            scrollChipsToEnd()
        }
    }

    private fun scrollChipsToEnd() {
        requireView().findViewById<HorizontalScrollView>(ResourceIds.chipContainerScrollView).fullScroll(android.view.View.FOCUS_RIGHT)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.playlist.observe(this, ::showPlaylistName)
        viewModel.selectedRole.observe(this, ::showRoleLabel)
        viewModel.canShare.observe(this, ::updateMessageVisibility)
        viewModel.canInvite.observe(this, ::updatePermissionViews)
        viewModel.collaborators.observe(this, ::updateCollaborators)
        viewModel.searchResults.observe(this, ::updateAutoComplete)
        viewModel.errorMessage.observe(this, ::showError)
        // Clearing the field fires the email text watcher with empty text, so searchUsers and
        // setSearchText both run with an empty string before the chip is added.
        viewModel.emailInput.observe(this) { email ->
            requireView().findViewById<EditText>(ResourceIds.edtEmail).text.clear()
            addChip(email)
        }
        viewModel.selectedUser.observe(this) { user ->
            requireView().findViewById<EditText>(ResourceIds.edtEmail).text.clear()
            addChipForUser(user)
        }
        viewModel.shareCompleted.observe(this, ::onShareSuccess)
        viewModel.leaveCompleted.observe(this, ::onShareFinished)
    }

    private fun showPlaylistName(playlist: Playlist?) {
        // A null playlist leaves the previously shown title in place.
        if (playlist != null) requireView().findViewById<TextView>(ResourceIds.txtPlaylistName).text = playlist.title
    }

    private fun showRoleLabel(role: CollaboratorRole?) {
        if (role != null) requireView().findViewById<Button>(ResourceIds.btnPermissions).text = getString(role.title)
    }

    /**
     * The message field and the collaborator list are never shown together; exactly one of them is
     * visible.
     */
    private fun updateMessageVisibility(canShare: Boolean) {
        requireView().findViewById<EditText>(ResourceIds.edtMessage).isVisible = canShare
        requireView().findViewById<RecyclerView>(ResourceIds.collaboratorsRecyclerView).isGone = canShare
    }

    /**
     * Without invite rights, only the no-permissions text shows, and the chip row, role button and
     * share button are hidden.
     */
    private fun updatePermissionViews(canInvite: Boolean) {
        requireView().findViewById<TextView>(ResourceIds.txtNoPermissions).isVisible = !canInvite
        requireView().findViewById<HorizontalScrollView>(ResourceIds.chipContainerScrollView).isVisible = canInvite
        requireView().findViewById<Button>(ResourceIds.btnPermissions).isVisible = canInvite
        requireView().findViewById<TextView>(ResourceIds.btnShare).isVisible = canInvite
    }

    private fun updateCollaborators(list: List<ListItem>?) {
        list?.let {
            collaboratorsAdapter.setItems(it)
            // The whole list is redrawn on every update.
            collaboratorsAdapter.notifyDataSetChanged()
        }
    }

    private fun updateAutoComplete(list: List<ListItem>?) {
        // A null or empty result clears the suggestions and hides their list.
        if (list.isNullOrEmpty()) {
            autoCompleteAdapter.setItems(emptyList())
            autoCompleteAdapter.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(ResourceIds.autoCompleteRecyclerView).isGone = true
        } else {
            autoCompleteAdapter.setItems(list)
            requireView().findViewById<RecyclerView>(ResourceIds.autoCompleteRecyclerView).isVisible = true
        }
    }

    private fun showError(message: String?) {
        message?.let { showToast(requireContext(), it) }
    }

    private fun onShareSuccess(data: Unit?) {
        // Requires the playlist LiveData to already hold a value when the share completes;
        // otherwise the !! throws.
        val playlistName = viewModel.playlist.value!!.title
        val msg = resources.getString(R.string.playlist_shared, playlistName)
        // The formatted string is parsed as HTML so that its markup shows as styled toast text.
        showToast(requireContext(), HtmlCompat.fromHtml(msg, HtmlCompat.FROM_HTML_MODE_LEGACY))
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    private fun onShareFinished(data: Unit?) {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Delegates are registered in onCreate because the adapters are created with the fragment,
        // before any view exists; tapping a suggested user calls addUser.
        autoCompleteAdapter.addDelegate(UserItemDelegate { viewModel.addUser(it) })
        autoCompleteAdapter.addDelegate(CollaboratorSectionDelegate())
        // Collaborator rows open the role menu, or ask for confirmation to leave the currently
        // loaded playlist.
        collaboratorsAdapter.addDelegate(CollaboratorDelegate(::showUserMenu, { leavePlaylist(viewModel.playlist.value!!) }))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_share, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageButton>(ResourceIds.btnBack).setOnClickListener(::onBackClick)

        requireView().findViewById<EditText>(ResourceIds.edtEmail).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable) = Unit
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A trailing space or comma commits the typed address
                if (s.isNotEmpty() && (s.last() == ' ' || s.last() == ',')) {
                    viewModel.addEmail(s.toString().substring(0, s.length - 1))
                } else {
                    viewModel.searchUsers(s.toString())
                }
                // Any edit deselects every chip, so a chip marked by the first backspace loses
                // that state once typing resumes.
                requireView().findViewById<ChipGroup>(ResourceIds.chipGroup).children.forEach { it.isSelected = false }
                // The search text is recorded on every change, including a trailing space or
                // comma.
                viewModel.setSearchText(s.toString())
            }
        })

        // The Done action commits the whole field text as it stands.
        requireView().findViewById<EditText>(ResourceIds.edtEmail).setOnEditorActionListener(::onEditorAction)
        requireView().findViewById<EditText>(ResourceIds.edtEmail).setOnKeyListener(::onEmailKey)
        requireView().findViewById<LinearLayout>(ResourceIds.emailContainer).setOnClickListener(::focusEmailField)

        requireView().findViewById<EditText>(ResourceIds.edtMessage).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.setMessage(s?.toString())
            }
        })

        requireView().findViewById<TextView>(ResourceIds.btnShare).setOnClickListener(::onShareClick)

        requireView().findViewById<RecyclerView>(ResourceIds.autoCompleteRecyclerView).adapter = autoCompleteAdapter
        requireView().findViewById<RecyclerView>(ResourceIds.autoCompleteRecyclerView).layoutManager =
            LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(ResourceIds.collaboratorsRecyclerView).adapter = collaboratorsAdapter
        requireView().findViewById<RecyclerView>(ResourceIds.collaboratorsRecyclerView).layoutManager =
            LinearLayoutManager(context)

        requireView().findViewById<Button>(ResourceIds.btnPermissions).setOnClickListener(::onPermissionsClick)

        // The contacts permission dialog appears each time the view is created while the
        // permission is missing.
        if (!hasContactsPermission(requireContext())) {
            ContactsPermissionDialog().show(childFragmentManager, "contacts")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val autoCompleteAdapter = FragmentBindingDelegate()
    private val collaboratorsAdapter = FragmentBindingDelegate()

    /**
     * Role popup for a collaborator row, an invitation, or, when user and invite are both null,
     * the default role for new invitees. Since && binds tighter than ||, Remove is offered for an
     * invite with invite-removal rights, for a user with collaborator-removal rights, or for the
     * signed-in user themselves.
     */
    private fun showUserMenu(view: android.view.View, user: User?, invite: Invitation?, role: CollaboratorRole?) {
        val popupView = RolePopupView(requireContext(), null)
        if (role != null) popupView.setSelected(role)

        // Requires the playlist to be loaded; the caller's own role decides what the menu allows.
        val ownRole = viewModel.playlist.value!!.role
        val isSelf = user != null && user.id == currentUser.getUserId()

        popupView.setCanManage(ownRole.hasPermission(PlaylistPermission.PLAYLIST_CHANGE_COLLABORATOR_ROLE))
        popupView.setRemovable(
            invite != null && ownRole.hasPermission(PlaylistPermission.PLAYLIST_REMOVE_INVITE) ||
            user != null && ownRole.hasPermission(PlaylistPermission.PLAYLIST_REMOVE_COLLABORATOR) ||
            isSelf
        )
        popupView.setMe(isSelf)
        popupView.setOwner(ownRole == CollaboratorRole.OWNER)

        // Measuring with UNSPECIFIED gives the popup's natural size, which the PopupWindow then
        // uses as its fixed width and height.
        popupView.measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED)
        val menu = PopupWindow(popupView, popupView.measuredWidth, popupView.measuredHeight, true)

        // The order of checks matters: an invitation wins, a null user means the default invite
        // role, the signed-in user goes through the demote confirmation, and any other user is
        // updated directly.
        popupView.setOnItemSelected { selectedRole ->
            when {
                invite != null -> viewModel.updateInvitationRole(invite, selectedRole)
                user == null -> viewModel.setRole(selectedRole)
                // user is smart-cast to non-null here because the previous branch already handled
                // null.
                user.id == currentUser.getUserId() -> demoteUser(user, selectedRole)
                else -> viewModel.updateUserRole(user, selectedRole)
            }
            menu.dismiss()
        }

        popupView.setOnRemoveClick {
            // The signed-in user leaves through the leave confirmation; other users go through the
            // remove confirmation, and invitations are removed without a dialog.
            if (invite != null) viewModel.removeInvitation(invite) else if (user != null) {
                if (isSelf) leavePlaylist(viewModel.playlist.value!!) else removeUser(user)
            }
            menu.dismiss()
        }

        // The offset is the anchor view's width minus the popup's width, counted from the parent's
        // left edge; a 300 px anchor and a 200 px popup give 100.
        val xOffset = view.width - popupView.measuredWidth
        menu.showAsDropDown(view.parent as android.view.View, xOffset, 0)
        sharePopup = menu
    }

    /**
     * The three confirmation dialogs share one shape; the cancel text colour is set in the show
     * listener because the dialog's buttons exist only once it is shown.
     */
    private fun leavePlaylist(playlist: Playlist) {
        val dialog = AlertDialog.Builder(requireContext())
        dialog.setTitle(R.string.leave)
        dialog.setMessage(getString(R.string.leave_playlist_confirmation, playlist.title))
        dialog.setPositiveButton(R.string.leave) { _, _ -> viewModel.leavePlaylist() }
        dialog.setNegativeButton(android.R.string.cancel, null)
        val alert = dialog.create()
        alert.setOnShowListener { alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE) }
        alert.show()
    }

    private fun removeUser(user: User) {
        val dialog = AlertDialog.Builder(requireContext())
        dialog.setTitle(R.string.remove)
        dialog.setMessage(getString(R.string.remove_user_confirmation, user.name))
        dialog.setPositiveButton(R.string.remove) { _, _ -> viewModel.removeUser(user) }
        dialog.setNegativeButton(android.R.string.cancel, null)
        val alert = dialog.create()
        alert.setOnShowListener { alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE) }
        alert.show()
    }

    /**
     * Confirming applies the new role to the signed-in user; cancelling leaves their role
     * unchanged.
     */
    private fun demoteUser(user: User, role: CollaboratorRole) {
        val dialog = AlertDialog.Builder(requireContext())
        dialog.setTitle(R.string.demote)
        dialog.setMessage(R.string.demote_confirmation)
        dialog.setPositiveButton(R.string.demote) { _, _ -> viewModel.updateUserRole(user, role) }
        dialog.setNegativeButton(android.R.string.cancel, null)
        val alert = dialog.create()
        alert.setOnShowListener { alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE) }
        alert.show()
    }

    private fun onBackClick(view: android.view.View) {
        activity?.finish()
    }

    /**
     * Only IME_ACTION_DONE is consumed, so other editor actions keep their default handling.
     */
    private fun onEditorAction(view: TextView, actionId: Int, event: android.view.KeyEvent?): Boolean {
        val handled = actionId == EditorInfo.IME_ACTION_DONE
        if (handled) {
            val email = requireView().findViewById<EditText>(ResourceIds.edtEmail).text.toString()
            viewModel.addEmail(email)
        }
        return handled
    }

    // Backspace on an empty field first selects the last chip, a second press removes it
    private fun onEmailKey(view: android.view.View, keyCode: Int, event: android.view.KeyEvent): Boolean {
        // Only ACTION_DOWN is handled, so one press is not acted on twice, and childCount > 1
        // means at least one chip sits before the trailing view.
        if (event.action == android.view.KeyEvent.ACTION_DOWN &&
            keyCode == android.view.KeyEvent.KEYCODE_DEL &&
            requireView().findViewById<EditText>(ResourceIds.edtEmail).text.isEmpty() &&
            requireView().findViewById<ChipGroup>(ResourceIds.chipGroup).childCount > 1
        ) {
            // The last chip is second from the end; with three children, that is index 1.
            val lastIndex = requireView().findViewById<ChipGroup>(ResourceIds.chipGroup).childCount - 2
            if (requireView().findViewById<ChipGroup>(ResourceIds.chipGroup).getChildAt(lastIndex).isSelected) {
                // The ViewModel and the chip group are told about the removal in the same step.
                viewModel.removeLastEmail()
                requireView().findViewById<ChipGroup>(ResourceIds.chipGroup).removeViewAt(lastIndex)
                updateEmailHint()
            } else {
                requireView().findViewById<ChipGroup>(ResourceIds.chipGroup).getChildAt(lastIndex).isSelected = true
            }
            // The key is consumed on both presses, so the EditText does not also handle it.
            return true
        }
        return false
    }

    private fun focusEmailField(view: android.view.View) {
        requireView().findViewById<EditText>(ResourceIds.edtEmail).requestFocus()
        // Throws if no InputMethodManager is available.
        val imm = ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)!!
        imm.showSoftInput(requireView().findViewById<EditText>(ResourceIds.edtEmail), InputMethodManager.SHOW_IMPLICIT)
    }

    private fun onShareClick(view: android.view.View) {
        viewModel.share()
    }

    private fun onPermissionsClick(view: android.view.View) {
        // Requires a selected role; passing a null user and invite makes a menu choice go to
        // setRole.
        val role = viewModel.selectedRole.value!!
        showUserMenu(requireView().findViewById<Button>(ResourceIds.btnPermissions), null, null, role)
    }

    private fun updateEmailHint() {
        // A child count of 1 means only the trailing view remains and no chips are present, so the
        // hint is shown.
        if (requireView().findViewById<ChipGroup>(ResourceIds.chipGroup).childCount == 1) {
            requireView().findViewById<EditText>(ResourceIds.edtEmail).hint = resources.getString(R.string.share_email_hint)
        } else {
            requireView().findViewById<EditText>(ResourceIds.edtEmail).hint = null
        }
    }

    /**
     * Returns false when no popup is showing, leaving the back press to the caller.
     */
    override fun onBackPressed(): Boolean {
        if (sharePopup?.isShowing == true) {
            sharePopup?.dismiss()
            return true
        }
        return false
    }

    private fun addChipForUser(user: User) {
        // A user with a null name gets a chip with empty text.
        addChip(user.name.orEmpty())
    }

    private fun createChip(): Chip {
        val chip = Chip(requireContext())
        chip.chipCornerRadius = resources.getDimension(R.dimen.chip_corner_radius)
        // Turning off the minimum touch target keeps chips at their drawn size in the row, and a
        // zero stroke width removes their outline.
        chip.setEnsureMinTouchTargetSize(false)
        chip.chipStrokeWidth = 0F
        chip.setChipBackgroundColor(ResourcesCompat.getColorStateList(resources, R.color.xml_chip_background, context?.getTheme()))
        chip.setTextColor(ResourcesCompat.getColorStateList(resources, R.color.xml_chip_text, context?.getTheme()))
        return chip
    }

    companion object
}
