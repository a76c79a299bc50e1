package activity

import android.app.Application
import app.di.DataTestEnv
import app.di.await
import app.di.awaitValue
import app.di.switchTo
import app.music.model.Activity2
import app.request.InviteBody
import com.garverex.control.data.repository.ActivityRepository
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.data.repository.SongRepository
import com.garverex.control.data.repository.UserRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The activity feed against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityFeedTest {
    private val env = DataTestEnv()

    @After
    fun tearDown() = env.close()

    @Test
    fun playlistInvitationAcceptedFromTheFeedAddsThePlaylistToTheLibrary() {
        // Ada invites Bo to a playlist; then the app is signed in as Bo.
        val boId = env.stub.createUser("Bo", "bo@example.test", "pw")
        val playlistId = runBlocking {
            env.api.createPlaylist("Road trip").playlistId.also {
                env.api.invitePlaylistMembers(it, InviteBody(listOf("bo@example.test"), null, "editor"))
            }
        }
        env.switchTo("Bo", "bo@example.test", "pw", boId)
        val playlists = PlaylistRepository(env.api, env.db, env.auth)
        val viewModel = ActivityViewModel(
            env.context, env.api, playlists, SongRepository(env.api, env.db, env.auth, env.storage),
            ActivityRepository(env.api, UserRepository(env.context, env.api, env.db, env.auth)), env.auth
        )
        viewModel.onFirstLoad()

        val invitation = viewModel.pagedList.awaitValue { it.isNotEmpty() }
            .single { it!!.activity.type == Activity2.ActivityType.playlist_invitation.name }!!
            .activity.invitation!!
        assertNull(runBlocking { playlists.getPlaylist(playlistId) })

        viewModel.acceptInvitation(invitation).await()

        assertNotNull(runBlocking { playlists.getPlaylist(playlistId) })
    }
}
