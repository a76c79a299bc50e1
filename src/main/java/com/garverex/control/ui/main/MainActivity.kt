/*
 * Hosts the main screen. Users without an account of the configured type are sent to login;
 * everyone else gets a toolbar, a bottom tab bar, a compose modal and a mini player wired around a
 * Navigation host. A destination-changed listener first hides every toolbar control and then turns
 * on only the ones each destination needs, so toolbar state follows navigation rather than click
 * handlers. Child screens (new playlist, new folder, file picker, profile edit) report back
 * through onActivityResult, keyed by the request codes in the companion object. A MediaConnection
 * bound between onStart and onStop supplies the media controller, and MediaCallback copies its
 * metadata and playback state into the mini player and the playing flag.
 */
package com.garverex.control.ui.main

import android.Manifest
import android.accounts.AccountManager
import android.app.ProgressDialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import app.base.BackPressHandler
import app.navigation.ActionHandler
import app.nav.FolderDetailFragmentArgs
import app.music.model.Song
import app.music.model.User
import playback.MediaBrowserHelper
import app.notification.QueueManager
import playlist.ui.PlaylistFragmentArgs
import app.util.AndroidExtensionsKt
import app.util.KeyboardUtils
import app.util.isDebugOrBetaBuild
import app.util.showToast
import app.util.showUploadLimitToast
import app.ui.main.MainViewModel
import com.garverex.control.R
import com.garverex.control.data.repository.UserRepository
import com.garverex.control.media.MediaPlaybackService
import com.garverex.control.ui.editprofile.EditProfileActivity
import com.garverex.control.ui.folder.folderdetail.FolderDetailFragment
import com.garverex.control.ui.folder.newfolder.NewFolderActivity
import com.garverex.control.ui.login.LoginActivity
import com.garverex.control.ui.main.BottomNavigation
import com.garverex.control.ui.player.PlayerActivity
import com.garverex.control.ui.playlist.NewPlaylistActivity
import com.garverex.control.ui.playlist.PlaylistFragment
import org.koin.android.ext.android.get
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import android.app.Activity
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.garverex.control.media.MediaProgressBar
import com.garverex.control.ui.UserAvatarView
import com.garverex.control.ui.miniplayer.MiniPlayerView
import com.garverex.control.ui.search.CustomSearchView

// View lookups of activity_main, view_compose_modal and view_mini_player (the Kotlin Android
// Extensions' synthetic properties, which no longer compile).
private val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
/**
 * Every getter runs a fresh findViewById on each access, so none of them may be read before
 * setContentView in onCreate, and the !! turns an id missing from the current layout into a
 * NullPointerException.
 */
private val Activity.txtTitle: TextView get() = findViewById(R.id.txtTitle)!!
private val Activity.imgLogo: ImageView get() = findViewById(R.id.imgLogo)!!
private val Activity.btnSearch: View get() = findViewById(R.id.btnSearch)!!
private val Activity.btnSort: View get() = findViewById(R.id.btnSort)!!
private val Activity.btnEditProfile: View get() = findViewById(R.id.btnEditProfile)!!
private val Activity.btnDone: View get() = findViewById(R.id.btnDone)!!
private val Activity.btnActivity: TextView get() = findViewById(R.id.btnActivity)!!
private val Activity.btnOptions: View get() = findViewById(R.id.btnOptions)!!
private val Activity.avatar: UserAvatarView get() = findViewById(R.id.avatar)!!
private val Activity.searchView: CustomSearchView get() = findViewById(R.id.searchView)!!
private val Activity.composeModal: ComposeModal get() = findViewById(R.id.composeModal)!!
private val Activity.composeModalSeparator: View get() = findViewById(R.id.composeModalSeparator)!!
private val Activity.composeModalBackground: View get() = findViewById(R.id.composeModalBackground)!!
private val Activity.bottomNavigation: BottomNavigation get() = findViewById(R.id.bottomNavigation)!!
private val Activity.miniPlayer: MiniPlayerView get() = findViewById(R.id.miniPlayer)!!
/**
 * These lookups search beneath the receiver view, so they are called on composeModal or miniPlayer
 * rather than on the activity.
 */
private val View.btnNewPlaylist: View get() = findViewById(R.id.btnNewPlaylist)!!
private val View.btnUpload: View get() = findViewById(R.id.btnUpload)!!
private val View.btnNewFolder: View get() = findViewById(R.id.btnNewFolder)!!
private val View.btnPlayPause: ImageButton get() = findViewById(R.id.btnPlayPause)!!
private val View.btnExpand: View get() = findViewById(R.id.btnExpand)!!
private val View.mediaProgressBar: MediaProgressBar get() = findViewById(R.id.mediaProgressBar)!!

class MainActivity : AppCompatActivity() {

    /**
     * Each dependency is fetched from the Koin container on first access, so nothing is resolved
     * for an activity that finishes early in onCreate.
     */
    private val mainViewModel by lazy { get<MainViewModel>() }
    private val libraryRepository by lazy { get<UserRepository>() }
    private val accountService by lazy { get<QueueManager>() }
    /**
     * Built lazily; it is registered with a callback in onCreate and connected and disconnected in
     * onStart and onStop.
     */
    private val mediaConnection by lazy { MediaConnection(this) }
    /**
     * Lazy because the nav host fragment only exists after setContentView has inflated
     * activity_main.
     */
    private val navController by lazy { findNavController(R.id.nav_host_fragment) }

    /**
     * Non-null only while the media browser is connected; handleMediaSearchIntent returns early
     * when it is null.
     */
    private var mediaController: MediaControllerCompat? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Mirrors the latest playback state from MediaCallback; the mini player's play/pause button
     * reads it to decide which transport command to send.
     */
    private var playing = false
    private var currentMediaId: String? = null
    /**
     * Restored from the saved instance state in onCreate and compared in onTabSelected, so tapping
     * the tab that is already shown does nothing.
     */
    private var currentTab = Tab.HOME

    /**
     * The ordinal doubles as the bottom bar position (setSelectedTab(tab.ordinal) and
     * Tab.values()[position]), so the declaration order must match the bar. COMPOSE toggles the
     * modal instead of navigating, so its destination id 0 is never passed to navigate.
     */
    enum class Tab(val titleRes: Int, val destinationId: Int) {
        HOME(R.string.title_home, R.id.homeFragment),
        COMPOSE(R.string.title_compose, 0),
        LIBRARY(R.string.title_library, R.id.libraryFragment),
    }

    // ── Deep link / notification intent handling ──────────────────────────────

    private fun handleDestinationIntent(intent: Intent) {
        // getInt returns 0 when the extra is absent, so the positive check skips navigation for
        // intents that carry no destination.
        val destinationId = intent?.extras?.getInt("destination_id")
        if (destinationId != null && destinationId > 0) {
            navController.navigate(destinationId)
        }
    }

    private fun handleDeepLink(intent: Intent) {
        val deepLinkUri = intent.data
        if (deepLinkUri != null) {
            // Two forms are accepted: a URI on host service.example whose path is exactly
            // invitation plus one more segment (path /invitation/abc gives abc), or any URI with
            // scheme control and exactly one path segment. Every other URI gives null and is
            // ignored.
            val token = when {
                deepLinkUri.host == "service.example"
                        && deepLinkUri.pathSegments.size == 2
                        && deepLinkUri.pathSegments[0] == "invitation" -> deepLinkUri.pathSegments[1]
                deepLinkUri.scheme == "control"
                        && deepLinkUri.pathSegments.size == 1 -> deepLinkUri.pathSegments[0]
                else -> null
            }
            if (token != null) {
                navController.navigate(R.id.activityFragment)
            }
        }
    }

    private fun handleMediaSearchIntent(intent: Intent) {
        // Before the browser connects there is no controller, so the call is skipped;
        // MediaConnection.onConnected runs this again for the activity's intent once a controller
        // exists.
        val controller = mediaController ?: return
        if (intent.action == MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH) {
            val query = intent.getStringExtra(SearchManager.QUERY)
            // The query may be null when the search extra is missing; the intent extras are passed
            // along unchanged.
            controller.transportControls.playFromSearch(query, intent.extras)
        }
    }

    // ── Toolbar state helpers ─────────────────────────────────────────────────

    private fun updateTitleForTab(tab: Tab) {
        // Only switches controls on, so it relies on resetToolbarViews having hidden everything
        // first; COMPOSE adds no controls.
        txtTitle.text = getString(tab.titleRes)
        when (tab) {
            Tab.HOME -> {
                imgLogo.isVisible = true
                btnSearch.isVisible = true
            }
            Tab.LIBRARY -> configureLibraryToolbar()
            else -> {}
        }
        currentTab = tab
        // The activity button depends on the current destination as well as the count, so it is
        // re-evaluated on each tab change.
        updateActivityButton()
    }

    private fun configureLibraryToolbar() {
        avatar.isVisible = true
        avatar.alpha = 1f
        btnSort.isVisible = true
    }

    private fun updateEditProfileButton(userId: String?) {
        // Shown only when the viewed profile belongs to the signed-in user; a missing user_id
        // argument matches only when the current user id is also null.
        btnEditProfile.isVisible = mainViewModel.getCurrentUserId() == userId
    }

    // ── Playback ──────────────────────────────────────────────────────────────

    fun isPlaying() = playing

    /**
     * Starts the playback helper on the main dispatcher and returns its Job so a caller can wait
     * for it or cancel it.
     */
    fun playSongs(songs: List<Song>, id: Long): Job = GlobalScope.launch(Dispatchers.Main) {
        app.util.playSongs(applicationContext, mediaConnection, accountService, songs, id)
    }

    fun setCurrentMediaId(mediaId: String?) { currentMediaId = mediaId }
    fun setPlaying(value: Boolean) { playing = value }

    // ── Public UI helpers ─────────────────────────────────────────────────────

    fun setUserAvatar(user: User) { avatar.setUser(user) }
    fun setTitle(title: String) { txtTitle.text = title }
    fun showTitle(title: String) {
        txtTitle.text = title
        txtTitle.isVisible = true
    }

    // ── Navigation helpers ────────────────────────────────────────────────────

    private fun openNewFolder(parentId: String?) {
        // The parent id is null when no folder is open; NEW_FOLDER routes the created folder id
        // back through onActivityResult.
        val intent = Intent(this, NewFolderActivity::class.java)
        intent.putExtra("parent_folder_id", parentId)
        startActivityForResult(intent, NEW_FOLDER)
    }

    /**
     * NEW_PLAYLIST routes the created playlist id back through onActivityResult, which then opens
     * that playlist.
     */
    fun openNewPlaylist(parentId: String?) {
        val intent = Intent(this, NewPlaylistActivity::class.java)
        intent.putExtra("parent_folder_id", parentId)
        startActivityForResult(intent, NEW_PLAYLIST)
    }

    // ── Compose modal ─────────────────────────────────────────────────────────

    private fun setComposeModalVisible(visible: Boolean) {
        // The separator switches instantly while the background fades, and the bottom bar
        // collapses while the modal is open and expands again when it closes.
        composeModalSeparator.isVisible = visible
        if (visible) {
            AndroidExtensionsKt.fadeIn(composeModalBackground)
            composeModal.show()
            bottomNavigation.collapse()
        } else {
            AndroidExtensionsKt.fadeOut(composeModalBackground)
            composeModal.hide()
            bottomNavigation.expand()
        }
    }

    private fun setMiniPlayerVisible(visible: Boolean) {
        miniPlayer.isVisible = visible
    }

    private fun openPlayerActivity() {
        startActivity(Intent(this, PlayerActivity::class.java))
    }

    /**
     * The visible screen is taken to be the first child fragment of the nav host; null when the
     * nav host fragment is not found.
     */
    private fun getCurrentFragment() =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.fragments?.get(0)

    // ── File upload ───────────────────────────────────────────────────────────

    fun checkStoragePermission(): Boolean {
        // Below Android M the permission is granted at install time, so true is returned.
        // Otherwise a missing grant starts a request and returns false, and
        // onRequestPermissionsResult opens the picker once the user grants it.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permission = Manifest.permission.READ_EXTERNAL_STORAGE
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(permission), STORAGE_PERMISSION)
                false
            } else true
        } else true
    }

    fun openFilePicker() {
        // Asks for openable audio files with multi-select allowed; onActivityResult reads both the
        // single-uri and clip-data forms of the reply.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "audio/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        startActivityForResult(
            Intent.createChooser(intent, getString(R.string.upload_song_picker_title)),
            FILE_PICKER
        )
    }

    fun onUploadClick() {
        // The checks run in order: upload limit first, then expired subscription, then storage
        // permission. Each of the first two shows a toast whose action opens the plan list, and
        // the picker opens only when all three pass.
        if (mainViewModel.requiresUpgrade()) {
            val contentView = findViewById<View>(android.R.id.content)
            showUploadLimitToast(contentView) { showPlanList() }
        } else if (!mainViewModel.isSubscriptionActive()) {
            showToast(
                applicationContext, getString(R.string.SUBSCRIPTION_EXPIRED),
                getString(R.string.SUBSCRIPTION_EXPIRED_subtitle)
            ) { showPlanList() }
        } else if (checkStoragePermission()) {
            openFilePicker()
        }
    }

    // ── Modal actions ─────────────────────────────────────────────────────────

    private fun toggleComposeModal() {
        // Toggles from the modal's own visibility, so repeated taps on the COMPOSE tab alternate
        // between open and closed.
        setComposeModalVisible(!composeModal.getVisible())
    }

    private fun showPlanList() {
        // Launched in lifecycleScope so the work is cancelled with the activity. The token fetched
        // from the repository goes into the plan page's query string, and the staging or
        // production host is chosen by isDebugOrBetaBuild.
        lifecycleScope.launch {
            val intent = Intent(Intent.ACTION_VIEW)
            val token = libraryRepository.getAccountManageToken()
            intent.data = Uri.parse(
                if (isDebugOrBetaBuild) "https://staging.api.service.example/plans?access_token=$token"
                else "https://api.service.example/plans?access_token=$token"
            )
            startActivity(intent)
        }
    }

    // ── Search ────────────────────────────────────────────────────────────────

    private fun showSearchView() {
        searchView.isVisible = true
        // Clears any previous query without submitting it, then focuses the field and shows the
        // keyboard; resetToolbarViews later restores the transparent toolbar and status bar.
        searchView.setQuery(null, false)
        searchView.requestFocus()
        KeyboardUtils.toggleKeyboard(this, searchView)
        toolbar.setBackgroundResource(R.color.search_toolbar_bg)
        window.statusBarColor = ResourcesCompat.getColor(resources, R.color.search_toolbar_bg, theme)
    }

    // ── Toolbar reset ─────────────────────────────────────────────────────────

    private fun resetToolbarViews() {
        // Hides every toolbar control and clears the search colours. The destination listener
        // calls it before applying per-destination visibility, so no control leaks from one screen
        // to the next; the title is left to the listener.
        btnEditProfile.isVisible = false
        btnDone.isVisible = false
        avatar.isVisible = false
        imgLogo.isVisible = false
        btnActivity.isVisible = false
        btnSearch.isVisible = false
        btnOptions.isVisible = false
        btnSort.isVisible = false
        searchView.isVisible = false
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        window.statusBarColor = Color.TRANSPARENT
    }

    // ── Activity result ───────────────────────────────────────────────────────

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("MainActivity", "onActivityResult $requestCode $resultCode $data")
        when (requestCode) {
            FILE_PICKER -> {
                if (resultCode != RESULT_OK || data == null) return
                val uris = mutableListOf<Uri>()
                // A single pick arrives in data.data and a multi-pick in clipData. data.data is
                // taken only when clipData is null, so a picker that fills both for one file still
                // yields one uri: three picked files give three uris from clipData, and one file
                // with data only gives one uri.
                data.data?.let { if (data.clipData == null) uris.add(it) }
                data.clipData?.let { clip ->
                    for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
                }
                val fragment = getCurrentFragment()
                // Uploads go into the playlist on screen when the current fragment is a
                // PlaylistFragment; otherwise the id is null.
                val playlistId =
                    if (fragment is PlaylistFragment) fragment.playlistId else null
                mainViewModel.uploadFiles(uris, playlistId)
                return
            }
            NEW_PLAYLIST -> {
                if (resultCode != RESULT_OK || data == null) return
                val playlistId = data.getStringExtra("playlist_id") ?: return
                val args = PlaylistFragmentArgs.Builder(playlistId).build()
                // Posted to a Handler so navigation runs after the current onActivityResult call
                // has returned, rather than inside it.
                Handler().post { navController.navigate(R.id.action_global_playlistFragment, args.toBundle()) }
                return
            }
            NEW_FOLDER -> {
                if (resultCode != RESULT_OK || data == null) return
                val folderId = data.getStringExtra("folder_id") ?: return
                val args = FolderDetailFragmentArgs.Builder(folderId).build()
                Handler().post { navController.navigate(R.id.action_global_folderDetailFragment, args.toBundle()) }
                return
            }
            USER_PROFILE -> {
                if (resultCode == RESULT_OK) {
                    // A successful profile edit reloads the user in lifecycleScope; a cancelled
                    // edit changes nothing.
                    lifecycleScope.launch { libraryRepository.refreshUser() }
                }
                return
            }
        }
        // Only unknown request codes reach super; the four handled codes return before it.
        super.onActivityResult(requestCode, resultCode, data)
    }

    // ── Back press ────────────────────────────────────────────────────────────

    override fun onBackPressed() {
        // Back is consumed in order: an open compose modal closes first, then a visible fragment
        // implementing BackPressHandler may claim it by returning true, and only otherwise does
        // the default back run.
        if (composeModal.getVisible()) {
            setComposeModalVisible(false)
            return
        }
        val handler = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.fragments?.get(0)
        if (handler is BackPressHandler && handler.onBackPressed()) return
        super.onBackPressed()
    }

    // ── onCreate ──────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val accountManager = AccountManager.get(this)
        // Runs before setContentView, so with no account of this type the activity starts login,
        // finishes and returns without inflating or wiring anything.
        if (accountManager.getAccountsByType(resources.getString(R.string.account_type)).isEmpty()) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }

        // Lets content draw behind the status bar, which is made transparent to match.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.statusBarColor = Color.TRANSPARENT
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            // The built-in title is hidden because txtTitle shows titles. The navigation icon is
            // routed through onBackPressed so the modal and fragment back handling apply to it as
            // well.
            setDisplayShowTitleEnabled(false)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }

        btnEditProfile.setOnClickListener {
            startActivityForResult(Intent(this, EditProfileActivity::class.java), USER_PROFILE)
        }
        btnActivity.setOnClickListener {
            navController.navigate(R.id.action_homeFragment_to_activityFragment)
        }
        btnSearch.setOnClickListener { navController.navigate(R.id.searchFragment) }
        btnDone.setOnClickListener {
            val fragment = getCurrentFragment()
            // Done asks the visible fragment to save, but only when it implements ActionHandler.
            if (fragment is ActionHandler) fragment.onSave()
        }
        composeModal.btnNewPlaylist.setOnClickListener {
            val fragment = getCurrentFragment()
            // A playlist created while a folder is open is placed inside that folder; elsewhere it
            // has no parent.
            val parentFolderId = if (fragment is FolderDetailFragment) fragment.getFolderId() else null
            openNewPlaylist(parentFolderId)
            setComposeModalVisible(false)
        }
        // The modal closes before the upload checks run, since those may show a toast or the file
        // picker.
        composeModal.btnUpload.setOnClickListener {
            setComposeModalVisible(false)
            onUploadClick()
        }
        composeModal.btnNewFolder.setOnClickListener {
            val fragment = getCurrentFragment()
            val parentFolderId = if (fragment is FolderDetailFragment) fragment.getFolderId() else null
            openNewFolder(parentFolderId)
            setComposeModalVisible(false)
        }

        navController.addOnDestinationChangedListener { _, destination: NavDestination, arguments ->
            val tab = Tab.values().find { it.destinationId == destination.id }
            // Every destination change starts from the fully hidden toolbar.
            resetToolbarViews()
            // Specific destinations are matched before tab destinations, and all five show the Up
            // arrow. Tab destinations select their tab and hide Up, and any other destination
            // shows Up.
            when {
                destination.id == R.id.userProfileFragment -> {
                    updateEditProfileButton(arguments?.getString("user_id"))
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                }
                destination.id == R.id.searchFragment -> {
                    showSearchView()
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                }
                destination.id == R.id.playlistFragment -> {
                    btnOptions.isVisible = true
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                }
                destination.id == R.id.editPlaylistFragment -> {
                    btnDone.isVisible = true
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                }
                destination.id == R.id.folderDetailFragment -> {
                    btnOptions.isVisible = true
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                }
                tab != null -> {
                    bottomNavigation.setSelectedTab(tab.ordinal)
                    updateTitleForTab(tab)
                    supportActionBar?.setDisplayHomeAsUpEnabled(false)
                }
                else -> supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
            // An empty label hides the title at once, and cancelling any running fade-in stops it
            // from raising the alpha again; a non-empty label fades the title in.
            if (destination.label.isNullOrEmpty()) {
                txtTitle.animate().cancel()
                txtTitle.alpha = 0f
            } else {
                txtTitle.animate().alpha(1f).start()
            }
            // Overwrites the tab title set by updateTitleForTab, so the destination label is what
            // ends up displayed.
            txtTitle.text = destination.label
        }

        bottomNavigation.setOnTabSelectedListener(object : BottomNavigation.OnTabSelectedListener {
            override fun onTabSelected(position: Int) {
                // Selecting a different tab pops back to home (home itself stays) and then
                // navigates unless already there. Choosing HOME stops after the pop; choosing
                // LIBRARY pops to home and then navigates to libraryFragment.
                val tab = Tab.values()[position]
                if (tab == Tab.COMPOSE) {
                    toggleComposeModal()
                } else if (currentTab != tab) {
                    navController.popBackStack(R.id.homeFragment, false)
                    val current = navController.currentDestination
                    if (!(current != null && current.id == tab.destinationId)) {
                        navController.navigate(tab.destinationId)
                    }
                }
            }
        })

        // The tab was saved by enum name in onSaveInstanceState and is read back with valueOf.
        val tabName = savedInstanceState?.getString(STATE_TAB)
        if (tabName != null) {
            currentTab = Tab.valueOf(tabName)
        }

        // Sets the toolbar and bottom bar for the restored or default tab.
        resetToolbarViews()
        updateTitleForTab(currentTab)
        bottomNavigation.setSelectedTab(currentTab.ordinal)
        // The callback is registered here, before onStart calls start to connect.
        mediaConnection.registerCallback(MediaCallback())
        mainViewModel.load()

        miniPlayer.btnPlayPause.setOnClickListener {
            // Sends pause while playing and play otherwise, based on the last state reported by
            // MediaCallback.
            if (playing) mediaConnection.getTransportControls().pause()
            else mediaConnection.getTransportControls().play()
        }
        miniPlayer.run {
            setOnClickListener { openPlayerActivity() }
            btnExpand.setOnClickListener { openPlayerActivity() }
        }

        mainViewModel.errorMessage.observe(this) { message ->
            showToast(this, message)
        }

        mainViewModel.activityCount.observe(this) { count ->
            btnActivity.text = count.toString()
            // The count text updates first, then visibility is recomputed from the count and the
            // current destination.
            updateActivityButton()
        }

        mainViewModel.importing.observe(this) { importing ->
            progressDialog?.dismiss()
            if (importing) {
                progressDialog = ProgressDialog.show(
                    this, "Importing songs", "Please wait...", true, false
                )
            }
        }

        // Deep links and destination extras are handled here, while a media search waits for the
        // media connection.
        handleDeepLink(intent)
        handleDestinationIntent(intent)

        composeModalBackground.setOnClickListener { setComposeModalVisible(false) }
        avatar.setOnClickListener {
            navController.navigate(R.id.action_global_settingsFragment)
        }
    }

    private fun updateActivityButton() {
        // Shown only on the home destination with a positive count; a null count counts as 0.
        val showButton = navController.currentDestination?.id == R.id.homeFragment
        btnActivity.isVisible = (mainViewModel.activityCount.value ?: 0) > 0 && showButton
    }

    /**
     * Handled from the parameter directly; the activity's stored intent, which onConnected reads,
     * is not replaced.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleDeepLink(intent)
        handleDestinationIntent(intent)
        handleMediaSearchIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Activity opens its destination directly and settings use the global action; any other
        // item goes to super and its result is returned.
        val destination = when (item.itemId) {
            R.id.item_activity -> R.id.activityFragment
            R.id.item_settings -> R.id.action_global_settingsFragment
            else -> return super.onOptionsItemSelected(item)
        }
        navController.navigate(destination)
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // Opens the picker only when the storage request was granted; empty results from an
        // interrupted request do nothing.
        if (requestCode == STORAGE_PERMISSION && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            openFilePicker()
        }
    }

    override fun onResume() {
        super.onResume()
        // Hardware volume keys adjust the music stream while this screen is visible.
        volumeControlStream = AudioManager.STREAM_MUSIC
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_TAB, currentTab.name)
    }

    override fun onStart() {
        super.onStart()
        // The browser stays connected only while the activity is visible.
        mediaConnection.start()
    }

    override fun onStop() {
        // The progress bar stops before the connection it reads from is dropped.
        miniPlayer.mediaProgressBar.stop()
        mediaConnection.stop()
        super.onStop()
    }

    override fun onDestroy() {
        // Dismissing here keeps an import dialog from outliving the activity's window.
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroy()
    }

    // ── MediaConnection ───────────────────────────────────────────────────────

    private inner class MediaConnection(context: Context) :
        MediaBrowserHelper(context, MediaPlaybackService::class.java) {

        override fun onConnected(controller: MediaControllerCompat) {
            // Stored for handleMediaSearchIntent; the progress bar is handed the controller from
            // getMediaController().
            this@MainActivity.mediaController = controller
            this@MainActivity.miniPlayer.mediaProgressBar.setMediaController(
                getMediaController()
            )
            if (intent != null) {
                handleMediaSearchIntent(intent)
                // Clearing the action after handling stops a later reconnect, such as onStart
                // after onStop, from replaying the same search.
                if (intent.action == MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH) intent.action = null
            }
        }

        override fun onDisconnected() {
            // Clearing the controller makes handleMediaSearchIntent return early until the next
            // connection.
            this@MainActivity.mediaController = null
        }
    }

    // ── MediaCallback ─────────────────────────────────────────────────────────

    private inner class MediaCallback : MediaControllerCompat.Callback() {

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // The mini player is shown only while metadata exists; null metadata hides it and
            // leaves the title, artist and media id unchanged.
            setMiniPlayerVisible(metadata != null)
            if (metadata != null) {
                val artist = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
                this@MainActivity.miniPlayer.setTitle(
                    metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                )
                this@MainActivity.miniPlayer.setArtist(artist)
                setCurrentMediaId(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
            }
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // Buffering counts as playing, so the button shows pause during buffering; a null
            // state counts as not playing.
            val playing = state != null
                    && (state.state == PlaybackStateCompat.STATE_PLAYING
                    || state.state == PlaybackStateCompat.STATE_BUFFERING)
            setPlaying(playing)
            this@MainActivity.miniPlayer.btnPlayPause.setImageResource(
                if (isPlaying()) R.drawable.ic_mini_player_pause
                else R.drawable.ic_mini_player_play
            )
        }
    }

    companion object {
        /**
         * Request codes only need to differ from each other within this activity; onActivityResult
         * and onRequestPermissionsResult dispatch on them.
         */
        private const val FILE_PICKER = 20
        private const val NEW_PLAYLIST = 10
        private const val NEW_FOLDER = 30
        private const val USER_PROFILE = 40
        private const val STORAGE_PERMISSION = 50

        /**
         * Bundle key under which the current tab's enum name is saved and restored.
         */
        private const val STATE_TAB = "tab"
    }
}
