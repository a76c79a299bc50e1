/*
 * Drives the playlist features through their real activities, fragments and sheets inside
 * MainActivity under Robolectric. Outcomes are checked by reading the StubServer over HTTP with
 * the signed-in token. Each test gets a fresh server and user from signIn, which saves the session
 * through Koin before the host starts; stop tears down Koin and the server afterward. Work
 * finishing on other threads is awaited with waitUntil, which advances the main looper between
 * polls. Child activities are built by hand from the intents their parent recorded, and their
 * results are handed back through the parent's shadow, by intent or by request code.
 */
package com.garverex.control.ui.playlist

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import auth.AuthManager
import app.di.bindPlaybackService
import app.di.startHost
import app.di.startStubServer
import app.music.model.Playlist
import com.garverex.control.R
import com.garverex.control.data.repository.FolderRepository
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.data.repository.SongRepository
import com.garverex.control.db.AppDatabase
import com.garverex.control.media.MediaPlaybackService
import com.garverex.control.ui.folder.folderpicker.FolderPickerActivity
import com.garverex.control.ui.folder.newfolder.NewFolderActivity
import com.garverex.control.ui.main.MainActivity
import com.garverex.control.ui.picker.PlaylistPickerActivity
import com.garverex.control.ui.share.ShareActivity
import com.garverex.control.ui.profile.playlists.UserPlaylistsFragment2
import folder.sheet.FolderSheetFragment
import folder.sheet.PlaylistSheetFragment
import folder.sheet.SongMenuFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import playback.MediaBrowserHelper
import org.robolectric.shadows.ShadowToast
import preference.PrefsFactory
import songs.SongItem
import stubs.StubServer
import java.time.Duration
import java.util.Date

/** The playlist jobs through their real screens, in MainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PlaylistJobsTest {
    /**
     * lateinit because signIn fills these anew before each test; the token serves both the app's
     * session and the direct server reads in get.
     */
    private lateinit var server: StubServer
    private lateinit var token: String
    private lateinit var userId: String

    @Before
    fun signIn() {
        server = startStubServer()
        userId = server.createUser("Ada", "ada@example.test", "secret1")
        token = server.signIn("ada@example.test", "secret1")
        // The session is saved before startHost and before any activity is built, so the screens
        // built later see a signed-in user.
        koin<AuthManager>().saveSession("Ada", token, userId)
        startHost()
        // The main screen's media browser gets the service's own binder.
        bindPlaybackService()
    }

    @After
    fun stop() {
        // Stopping Koin lets the next test's setup start it afresh; the server goes with it, so no
        // data carries over between tests.
        GlobalContext.stop()
        server.stop()
    }

    /**
     * The reified type lets a call name only the type, as in koin<PlaylistRepository>(), resolved
     * from the global Koin instance.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().koin.get()

    /**
     * Polls at most 100 times. Each round advances the main looper's clock by 50 ms and runs what
     * is due, then checks, then sleeps 50 ms of real time so background threads can progress. That
     * gives about 5 s of real waiting before the AssertionError. The looper is idled once even
     * when the condition already holds.
     */
    private fun waitUntil(condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /**
     * Collects TextView texts depth-first in child order; hidden views count too, and a tree
     * without text gives an empty list.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The main screen once its start-up refresh (which ends with the unread count) has been written. */
    private fun mainScreen(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        // Waits on the key's presence instead of a fixed delay, so later steps start only after
        // the refresh's last write.
        waitUntil { PrefsFactory.create(it).contains("new_activity_count") }
    }

    /** Taps the view showing [text], or its nearest ancestor that takes clicks. */
    private fun tap(root: View, text: String) {
        // The text may appear only after data loads, so it waits first. It then climbs parents
        // until one has a click listener; if no ancestor has one, the cast to View fails at the
        // top of the tree.
        waitUntil { find(root, text) != null }
        var view = find(root, text)!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    /**
     * Depth-first with exact whole-text match; with duplicate texts the first in child order wins,
     * which is the one tap clicks.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * runBlocking because the repository calls suspend. A failed creation is not an
     * ApiResult.Success, so the cast throws and fails the test. Songs are added one by one in the
     * given order, and their results are not checked.
     */
    private fun createPlaylist(title: String, vararg songIds: String): Playlist = runBlocking {
        val playlists = koin<PlaylistRepository>()
        val created = (playlists.createPlaylist(title) as api.ApiResult.Success).value
        songIds.forEach { playlists.addSongToPlaylist(created.playlistId, it) }
        created
    }

    private fun show(activity: MainActivity, fragment: Fragment) {
        // commitNow adds the fragment synchronously on top of the content, so its view exists as
        // soon as this returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    /**
     * Reads the server directly with the test's bearer token, bypassing the app's caches; body!!
     * fails on an empty response, and use closes it.
     */
    private fun get(path: String): String = OkHttpClient().newCall(
        Request.Builder().url(server.baseUrl() + path).header("Authorization", "Bearer $token").build()
    ).execute().use { it.body!!.string() }

    @Test
    fun playlistCreatedFromComposeModalShowsInLibrary() {
        val main = mainScreen()
        main.findViewById<View>(R.id.btnNewPlaylist).performClick()
        // The new-playlist button starts its screen for a result, so the request is read with
        // nextStartedActivityForResult and its intent builds the real activity.
        val request = shadowOf(main).nextStartedActivityForResult
        val newPlaylist = Robolectric.buildActivity(NewPlaylistActivity::class.java, request.intent).setup().get()

        newPlaylist.findViewById<EditText>(R.id.edtName).setText("Road trip")
        newPlaylist.findViewById<View>(R.id.btnCreate).performClick()
        waitUntil { newPlaylist.isFinishing }
        // The activity's result code and intent are handed to the main screen, which receiveResult
        // matches by the request's intent.
        shadowOf(main).receiveResult(request.intent, shadowOf(newPlaylist).resultCode, shadowOf(newPlaylist).resultIntent)
        waitUntil { Navigation.findNavController(main, R.id.nav_host_fragment).currentDestination?.id == R.id.playlistFragment }

        // The library list is shown as a standalone fragment over the content rather than reached
        // by navigation.
        val library = UserPlaylistsFragment2.Companion(null).newInstance(userId, true, false)
        show(main, library)
        waitUntil { "Road trip" in texts(library.requireView().findViewById<RecyclerView>(R.id.recyclerView)) }
    }

    @Test
    fun reorderAndSaveReachesServerInNewOrder() {
        val first = server.addSong(userId, "First", ByteArray(64), "audio/mpeg")
        val second = server.addSong(userId, "Second", ByteArray(64), "audio/mpeg")
        val playlist = createPlaylist("Mix", first, second)
        val main = mainScreen()
        Navigation.findNavController(main, R.id.nav_host_fragment)
            .navigate(R.id.editPlaylistFragment, Bundle().apply { putString("playlist_id", playlist.playlistId) })
        waitUntil { texts(main.findViewById<RecyclerView>(R.id.recyclerView)).containsAll(listOf("First", "Second")) }
        val fragment = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment as EditPlaylistFragment
        val recycler = main.findViewById<RecyclerView>(R.id.recyclerView)
        // The touch callback is reached by reflection with access forced, then driven directly
        // instead of simulating a drag.
        val callback = EditPlaylistFragment::class.java.getDeclaredMethod("getTouchCallback")
            .apply { isAccessible = true }.invoke(fragment) as playlist.ui.PlaylistItemTouchCallback

        // Moving the holder at position 0 onto position 1 swaps the two songs, so after Done the
        // expected order is Second, then First.
        callback.onMove(recycler, recycler.findViewHolderForAdapterPosition(0)!!, recycler.findViewHolderForAdapterPosition(1)!!)
        main.findViewById<View>(R.id.btnDone).performClick()

        // Holds when second's id sits before first's in the server's JSON. For example, second at
        // index 40 and first at 90 passes, while second at 120 keeps waiting. A missing second
        // gives -1, which is outside the range, and a missing first gives an empty range.
        waitUntil { get("playlists").let { it.indexOf(second) in 0 until it.indexOf(first) } }
    }

    @Test
    fun audienceSheetOffersNoRemove() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The sheet gets a playlist built locally with "audience" among its fields, so no server
        // data is involved.
        val sheet = PlaylistSheetFragment()
        sheet.arguments = Bundle().apply {
            putSerializable("playlist", Playlist("p1", "Shared with me", Date(), null, null, "audience", 3))
        }
        sheet.show(main.supportFragmentManager, "sheet")
        waitUntil { sheet.dialog?.isShowing == true }

        val options = texts(sheet.requireView())
        // Offered options are read as text, so leave and share must be present while delete and
        // rename are absent.
        assertTrue(main.getString(R.string.leave) in options)
        assertFalse(main.getString(R.string.delete) in options)
        assertFalse(main.getString(R.string.rename) in options)
        assertEquals(true, main.getString(R.string.share) in options)
    }

    @Test
    fun folderCreatedFilledAndUnpacked() {
        val playlist = createPlaylist("Mix")
        val main = mainScreen()
        main.findViewById<View>(R.id.btnNewFolder).performClick()
        // NewFolderActivity is started without a result request, so its intent comes from
        // nextStartedActivity rather than the result queue.
        val newFolder = Robolectric.buildActivity(NewFolderActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        newFolder.findViewById<EditText>(R.id.folderNameField).setText("Trips")
        newFolder.findViewById<View>(R.id.buttonCreate).performClick()
        waitUntil { newFolder.isFinishing }
        // The new folder's id is read from the creating activity's result intent; !! fails the
        // test if it is absent.
        val folderId = shadowOf(newFolder).resultIntent.getStringExtra("folder_id")!!

        // The playlist's sheet files it through the folder picker: the library level, then into Trips.
        val sheet = PlaylistSheetFragment()
        // The sheet gets the playlist as stored in the local database, loaded by id, rather than
        // the object createPlaylist returned.
        sheet.arguments = Bundle().apply { putSerializable("playlist", runBlocking { koin<AppDatabase>().playlistDao().getPlaylistById(playlist.playlistId) }) }
        sheet.showNow(main.supportFragmentManager, "sheet")
        tap(sheet.requireView(), main.getString(R.string.add_to_folder))
        val request = shadowOf(main).nextStartedActivityForResult
        // The first picker shows the library level; tapping Trips there starts a second picker for
        // a result, built next from its own intent.
        val library = Robolectric.buildActivity(FolderPickerActivity::class.java, request.intent).setup().get()
        tap(library.window.decorView, "Trips")
        val inner = shadowOf(library).nextStartedActivityForResult
        val trips = Robolectric.buildActivity(FolderPickerActivity::class.java, inner.intent).setup().get()
        // The title check confirms the inner picker has loaded the folder before its confirm
        // button is pressed.
        waitUntil { trips.title == "Trips" }
        trips.findViewById<View>(R.id.confirmButton).performClick()
        // Both pickers' intents look alike to receiveResult, so each result goes by its request code.
        shadowOf(library).callOnActivityResult(inner.requestCode, shadowOf(trips).resultCode, shadowOf(trips).resultIntent)
        shadowOf(main).callOnActivityResult(request.requestCode, shadowOf(library).resultCode, shadowOf(library).resultIntent)
        // The JSON fragment a filed playlist carries, so a folder id of f9 gives "folder_id":"f9"
        // in the server's listing.
        val filed = "\"folder_id\":\"$folderId\""
        waitUntil { filed in get("playlists") }
        // Also waits until the local folder repository lists the playlist, so local and server
        // state agree before unpacking.
        waitUntil { runBlocking { koin<FolderRepository>().getFolderPlaylists(folderId).first() }.any { it.playlistId == playlist.playlistId } }

        val folderSheet = FolderSheetFragment()
        // The folder sheet gets the folder as first emitted by the database's observe flow.
        folderSheet.arguments = Bundle().apply { putSerializable("folder", runBlocking { koin<AppDatabase>().folderDao().observeFolder(folderId).first() }) }
        folderSheet.showNow(main.supportFragmentManager, "folder")
        tap(folderSheet.requireView(), main.getString(R.string.unpack))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A substring check, so any other folder whose JSON contains Trips would keep this
        // waiting; the playlist must then no longer carry the folder id.
        waitUntil { "Trips" !in get("folders") }
        assertFalse(filed in get("playlists"))
    }

    @Test
    fun sharedPlaylistClosesItsScreenWithToast() {
        val playlist = createPlaylist("Mix")
        // ShareActivity is built on its own with the playlist id, outside MainActivity.
        val intent = Intent(ApplicationProvider.getApplicationContext(), ShareActivity::class.java)
            .putExtra("playlist_id", playlist.playlistId)
        val share = Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()
        waitUntil { "Mix" in texts(share.window.decorView) }

        share.findViewById<EditText>(R.id.edtEmail).setText("bo@example.test")
        share.findViewById<View>(R.id.btnShare).performClick()

        waitUntil { share.isFinishing }
        // The toast uses a view with R.id.text, so its message is read from that TextView; view!!
        // fails if the latest toast has no custom view.
        assertEquals("Mix shared", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.text).text.toString())
    }

    @Test
    fun pendingInvitationRemovedThroughItsRoleMenu() {
        val playlist = createPlaylist("Mix")
        runBlocking {
            // The invitation is made through the API directly, and the refresh brings the pending
            // member into local data before the share screen opens.
            koin<api.ActivityApi>().invitePlaylistMembers(playlist.playlistId, app.request.InviteBody(listOf("bo@example.test"), null, "editor"))
            koin<PlaylistRepository>().refreshPlaylists()
        }
        val intent = Intent(ApplicationProvider.getApplicationContext(), ShareActivity::class.java)
            .putExtra("playlist_id", playlist.playlistId)
        val share = Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()
        waitUntil { find(share.window.decorView, "bo@example.test") != null }
        var row = find(share.window.decorView, "bo@example.test")!!
        // Climbs from the email's text until an ancestor contains the permission button, which
        // marks that member's row.
        while (row.findViewById<View>(R.id.btnPermission) == null) row = row.parent as View
        row.findViewById<View>(R.id.btnPermission).performClick()

        // The role menu opens as a popup window, so its options are found in the latest popup's
        // content view.
        tap(shadowOf(share.application).latestPopupWindow.contentView, share.getString(R.string.remove))

        waitUntil { "bo@example.test" !in get("playlists?ids=${playlist.playlistId}") }
    }

    @Test
    fun songAddedThroughPlaylistPicker() {
        val song = server.addSong(userId, "Blue Moon", ByteArray(64), "audio/mpeg")
        val playlist = createPlaylist("Mix")
        val main = mainScreen()
        val sheet = SongMenuFragment()
        // The song is loaded through SongRepository by the server's id; !! fails if the repository
        // has no such song.
        sheet.arguments = Bundle().apply { putSerializable("song_item", SongItem(runBlocking { koin<SongRepository>().getSong(song) }!!)) }
        sheet.showNow(main.supportFragmentManager, "sheet")
        tap(sheet.requireView(), main.getString(R.string.add_to_playlist))
        val request = shadowOf(main).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PlaylistPickerActivity::class.java, request.intent).setup().get()
        // tap clicks the first Mix in view order, whichever of its two listings that is.
        tap(picker.window.decorView, "Mix")
        // The one playlist is listed under recent playlists and under all playlists.
        assertEquals(2, texts(picker.window.decorView).count { it == "Mix" })
        // The picker's result goes back to the main screen, which then adds the song.
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        waitUntil { song in get("playlists?ids=${playlist.playlistId}") }
    }

    @Test
    fun shuffleOnAPlaylistSetsTheServiceShuffleModeToAll() {
        val first = server.addSong(userId, "First", ByteArray(64), "audio/mpeg")
        val second = server.addSong(userId, "Second", ByteArray(64), "audio/mpeg")
        val playlist = createPlaylist("Mix", first, second)
        val main = mainScreen()
        Navigation.findNavController(main, R.id.nav_host_fragment)
            .navigate(R.id.playlistFragment, Bundle().apply { putString("playlist_id", playlist.playlistId) })
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // The safe cast gives null while the current destination is not yet PlaylistFragment or
        // its view is missing, so polling continues instead of throwing.
        waitUntil { (host.childFragmentManager.primaryNavigationFragment as? PlaylistFragment)?.view
            ?.let { texts(it.findViewById<RecyclerView>(R.id.recyclerView)).containsAll(listOf("First", "Second")) } == true }
        val screen = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        // A separate media browser connects to the playback service so the test can read its
        // controller's shuffle mode.
        val service = MediaBrowserHelper(main, MediaPlaybackService::class.java).apply { connect() }
        waitUntil { service.mediaController != null }

        screen.findViewById<View>(R.id.btnShuffle).performClick()

        waitUntil { service.mediaController!!.shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_ALL }
        // Disconnecting releases the browser connection opened for this check.
        service.disconnect()
    }
}
