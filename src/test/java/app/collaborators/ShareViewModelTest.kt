/*
 * Tests ShareViewModel over a real PlaylistRepository and the DataTestEnv data layer. shareScreen
 * builds a view model for one playlist and waits until its playlist has a value, so each test acts
 * on loaded state. One test shares by email and checks the stored invitation. The other signs in
 * as an audience member and checks that neither inviting nor any role change is offered.
 */
package app.collaborators

import android.app.Application
import androidx.core.os.bundleOf
import app.di.DataTestEnv
import app.di.await
import app.di.awaitValue
import app.di.switchTo
import app.di.tracker
import app.music.model.CollaboratorRole
import app.request.InviteBody
import api.ApiResult
import com.garverex.control.data.repository.PlaylistRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Sharing a playlist through ShareViewModel against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShareViewModelTest {
    private val env = DataTestEnv()
    private val playlists = PlaylistRepository(env.api, env.db, env.auth)

    @After
    fun tearDown() = env.close()

    /**
     * Calls loadArgs before onFirstLoad, then runs the main looper until playlist emits.
     */
    private fun shareScreen(playlistId: String) =
        ShareViewModel(env.context, env.db, env.auth, env.api, playlists, env.tracker()).apply {
            loadArgs(bundleOf("playlist_id" to playlistId))
            onFirstLoad()
            playlist.awaitValue()
        }

    private fun createPlaylist() =
        runBlocking { (playlists.createPlaylist("Mix") as ApiResult.Success).value.playlistId }

    @Test
    fun sharedByEmailCreatesAnInvitationWithTheChosenRole() {
        val id = createPlaylist()
        val viewModel = shareScreen(id)
        var shared = false
        viewModel.shareCompleted.observeForever { shared = true }

        viewModel.addEmail("bo@example.test")
        viewModel.setRole(CollaboratorRole.EDITOR)
        // share returns a Job, and await runs the main looper until that Job completes.
        viewModel.share().await()

        assertTrue(shared)
        val invitation = runBlocking { playlists.getPlaylist(id)!! }.pendingInvitations.single()
        assertEquals("bo@example.test", invitation.email)
        assertEquals("editor", invitation.role)
    }

    @Test
    fun audienceMemberCannotInviteOrChangeRoles() {
        val id = createPlaylist()
        val boId = env.stub.createUser("Bo", "bo@example.test", "pw")
        // The invitation is made through the api directly, and the refresh that follows stores it
        // so that its id can be read.
        runBlocking { env.api.invitePlaylistMembers(id, InviteBody(listOf("bo@example.test"), null, "audience")) }
        val invitationId = runBlocking { playlists.refreshPlaylists(); playlists.getPlaylist(id)!! }
            .pendingInvitations.single().invitationId
        assertEquals(200, env.postAs(env.stub.signIn("bo@example.test", "pw"), "invitations/$invitationId/accept"))
        env.switchTo("Bo", "bo@example.test", "pw", boId)
        runBlocking { playlists.refreshPlaylists() }

        val viewModel = shareScreen(id)

        // After the switch, the view model sees the playlist as the audience member, so canInvite
        // is false.
        assertFalse(viewModel.canInvite.value!!)
        val rows = viewModel.collaborators.value!!.filterIsInstance<CollaboratorItem>()
        assertEquals(2, rows.size)
        assertTrue(rows.none { it.canChangeRole })
    }
}
