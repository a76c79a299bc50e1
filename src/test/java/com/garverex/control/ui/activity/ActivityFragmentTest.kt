/*
 * Checks playlist invitations in the activity feed against a StubServer that is shared by the
 * class: it starts once in startServer and stops in stopServer. Before each test the host starts
 * and the playback service is bound, and after each test Koin is stopped. Each test creates two
 * users, signs in as the inviter, and creates a playlist and sends the invitation through
 * ActivityApi. It then signs in as the invitee, builds MainActivity and navigates to the feed. The
 * feed is read as the nav host's primary navigation fragment, so the same lambda follows later
 * navigation.
 */
package com.garverex.control.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import app.di.bindPlaybackService
import app.di.startHost
import app.di.signInApp
import app.di.startStubServer
import app.di.waitFor
import app.request.InviteBody
import com.garverex.control.R
import api.ActivityApi
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/** The activity feed in the main screen (ControlApplication, MainActivity) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ActivityFragmentTest {

    @Before
    fun host() = startHost()

    @Before
    fun bindService() = bindPlaybackService()

    @After
    fun stopKoin() {
        // Stopping the global context lets the next test's startHost start Koin again.
        GlobalContext.stop()
    }

    @Test
    fun playlistInvitationAcceptedFromTheFeedAddsThePlaylistToTheLibrary() {
        // Ada invites Bo to a playlist; then the app is signed in as Bo.
        val koin = GlobalContext.get().koin
        val adaId = server.createUser("Ada", "ada@example.test", "secret")
        val boId = server.createUser("Bo", "bo@example.test", "secret")
        // The session is the inviter's, so the ActivityApi calls below are made as that user.
        server.signInApp("Ada", "ada@example.test", adaId)
        val api = koin.get<ActivityApi>()
        // runBlocking waits for the suspend calls to finish; the playlist id is kept so the
        // repository can be checked later.
        val playlistId = runBlocking {
            api.createPlaylist("Road trip").playlistId.also {
                api.invitePlaylistMembers(it, InviteBody(listOf("bo@example.test"), null, "editor"))
            }
        }
        // The session is switched to the invited user before the activity is built, so the feed
        // loads as that user.
        server.signInApp("Bo", "bo@example.test", boId)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.activityFragment)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // A lambda rather than a value: the primary navigation fragment changes with each
        // navigate, so every call reads the current one.
        val feed = { host.childFragmentManager.primaryNavigationFragment?.view }

        waitFor { feed()?.findViewById<View>(R.id.btnAccept)?.isShown == true }
        val playlists = koin.get<PlaylistRepository>()
        // Before accepting, the repository has no such playlist, so the later non-null check shows
        // that accepting added it.
        assertNull(runBlocking { playlists.getPlaylist(playlistId) })
        feed()!!.findViewById<Button>(R.id.btnAccept).performClick()

        // Polls the repository on each round, blocking for each lookup, until the playlist
        // appears.
        waitFor { runBlocking { playlists.getPlaylist(playlistId) } != null }
        // The library's playlists page lists it with Bo's own.
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.libraryFragment)
        // After the navigate, feed() returns the library fragment's view, which is searched for
        // the playlist's name.
        waitFor { feed()?.let { hasText(it, "Road trip") } == true }
    }

    /**
     * Recursive search: a TextView matches only on equal text while shown, a ViewGroup matches if
     * any child does, and any other view never matches.
     */
    private fun hasText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text && view.isShown
        is ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }

    @Test
    fun declinedPlaylistInvitationLeavesTheFeed() {
        // Cy invites Di to a playlist; then the app is signed in as Di, who declines.
        val cyId = server.createUser("Cy", "cy@example.test", "secret")
        val diId = server.createUser("Di", "di@example.test", "secret")
        server.signInApp("Cy", "cy@example.test", cyId)
        val api = GlobalContext.get().koin.get<ActivityApi>()
        runBlocking {
            api.invitePlaylistMembers(api.createPlaylist("Late night").playlistId, InviteBody(listOf("di@example.test"), null, "editor"))
        }
        server.signInApp("Di", "di@example.test", diId)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.activityFragment)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val feed = { host.childFragmentManager.primaryNavigationFragment?.view }

        waitFor { feed()?.findViewById<View>(R.id.btnDecline)?.isShown == true }
        feed()!!.findViewById<Button>(R.id.btnDecline).performClick()

        // Holds once the decline button is hidden or gone, and also when the feed view itself is
        // null, because only a true isShown keeps the wait going.
        waitFor { feed()?.findViewById<View>(R.id.btnDecline)?.isShown != true }
    }

    companion object {
        /**
         * Assigned in startServer before any test runs, and shared by both tests.
         */
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = startStubServer()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
