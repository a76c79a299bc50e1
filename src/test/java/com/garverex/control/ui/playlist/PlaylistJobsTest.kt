package com.garverex.control.ui.playlist

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media.MediaBrowserServiceCompat
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.auth.AuthManager
import app.music.model.Playlist
import com.garverex.control.R
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.data.repository.SongRepository
import com.garverex.control.media.MediaPlaybackService
import com.garverex.control.ui.main.MainActivity
import com.garverex.control.ui.profile.playlists.UserPlaylistsFragment2
import folder.sheet.PlaylistSheetFragment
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import timber.log.Timber
import java.time.Duration
import java.util.Date

/** The playlist jobs through their real screens, in MainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PlaylistJobsTest {
    private lateinit var server: StubServer
    private lateinit var token: String
    private lateinit var userId: String

    @Before
    fun signIn() {
        server = StubServer.start(0)
        System.setProperty("control.apiBaseUrl", server.baseUrl())
        System.setProperty("control.storageBaseUrl", server.storageUrl())
        userId = server.createUser("Ada", "ada@example.test", "secret1")
        token = server.signIn("ada@example.test", "secret1")
        koin<AuthManager>().saveSession("Ada", token, userId)
        // No crash reporting here; the main screen's media browser gets the service's own binder.
        Timber.uprootAll()
        val service = Robolectric.setupService(MediaPlaybackService::class.java)
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            ComponentName(RuntimeEnvironment.getApplication(), MediaPlaybackService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        )
    }

    @After
    fun stop() {
        GlobalContext.stop()
        Timber.uprootAll()
        server.stop()
    }

    private inline fun <reified T : Any> koin(): T = GlobalContext.get().koin.get()

    private fun waitUntil(condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(activity: MainActivity, fragment: Fragment) {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    private fun get(path: String): String = OkHttpClient().newCall(
        Request.Builder().url(server.baseUrl() + path).header("Authorization", "Bearer $token").build()
    ).execute().use { it.body!!.string() }

    @Test
    fun playlistCreatedFromComposeModalShowsInLibrary() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.btnNewPlaylist).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        val newPlaylist = Robolectric.buildActivity(NewPlaylistActivity::class.java, request.intent).setup().get()

        newPlaylist.findViewById<EditText>(R.id.titleInput).setText("Road trip")
        newPlaylist.findViewById<View>(R.id.saveButton).performClick()
        waitUntil { newPlaylist.isFinishing }
        shadowOf(main).receiveResult(request.intent, shadowOf(newPlaylist).resultCode, shadowOf(newPlaylist).resultIntent)
        waitUntil { Navigation.findNavController(main, R.id.nav_host_fragment).currentDestination?.id == R.id.playlistFragment }

        show(main, UserPlaylistsFragment2.Companion(null).newInstance(userId, true, false))
        waitUntil { "Road trip" in texts(main.findViewById<RecyclerView>(R.id.recyclerView)) }
    }

    @Test
    fun reorderAndSaveReachesServerInNewOrder() {
        val first = server.addSong(userId, "First", ByteArray(64), "audio/mpeg")
        val second = server.addSong(userId, "Second", ByteArray(64), "audio/mpeg")
        val playlists = koin<PlaylistRepository>()
        val playlist = runBlocking {
            val created = (playlists.createPlaylist("Mix") as com.garverex.control.data.api.ApiResult.Success).value
            playlists.addSongToPlaylist(created.playlistId, first)
            playlists.addSongToPlaylist(created.playlistId, second)
            koin<SongRepository>().refreshSongs()
            created
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Navigation.findNavController(main, R.id.nav_host_fragment)
            .navigate(R.id.editPlaylistFragment, Bundle().apply { putString("playlist_id", playlist.playlistId) })
        waitUntil { texts(main.findViewById<RecyclerView>(R.id.recyclerView)).containsAll(listOf("First", "Second")) }
        val fragment = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment as EditPlaylistFragment
        val recycler = main.findViewById<RecyclerView>(R.id.recyclerView)
        val callback = EditPlaylistFragment::class.java.getDeclaredMethod("getTouchCallback")
            .apply { isAccessible = true }.invoke(fragment) as playlist.ui.PlaylistItemTouchCallback

        callback.onMove(recycler, recycler.findViewHolderForAdapterPosition(0)!!, recycler.findViewHolderForAdapterPosition(1)!!)
        main.findViewById<View>(R.id.btnDone).performClick()

        waitUntil { get("playlists").let { it.indexOf(second) in 0 until it.indexOf(first) } }
    }

    @Test
    fun audienceSheetOffersNoRemove() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val sheet = PlaylistSheetFragment()
        sheet.arguments = Bundle().apply {
            putSerializable("playlist", Playlist("p1", "Shared with me", Date(), null, null, "audience", 3))
        }
        sheet.show(main.supportFragmentManager, "sheet")
        waitUntil { sheet.dialog?.isShowing == true }

        val options = texts(sheet.requireView())
        assertTrue(main.getString(R.string.leave) in options)
        assertFalse(main.getString(R.string.delete) in options)
        assertFalse(main.getString(R.string.rename) in options)
        assertEquals(true, main.getString(R.string.share) in options)
    }
}
