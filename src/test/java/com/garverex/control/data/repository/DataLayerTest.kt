/*
 * Tests the repositories over the DataTestEnv data layer: real api clients, the app database and a
 * signed-in auth, all talking to a StubServer. setUp builds a fresh environment and
 * PlaylistRepository for each test, and tearDown closes the database and stops the server. Other
 * repositories are built inside the tests from the same parts. Each test runs repository calls in
 * runBlocking and checks what the database then holds or what the result carries.
 */
package com.garverex.control.data.repository

import android.app.Application
import app.di.DataTestEnv
import app.music.model.CollaboratorRole
import app.request.InviteBody
import api.ActivityApi
import api.ApiException
import api.ApiResult
import java.lang.reflect.Proxy
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The repositories against the stand-in server, stored in Room as the app builds it. */
// The plain Application: the data layer needs none of the app's start-up.
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private lateinit var env: DataTestEnv
    private lateinit var playlists: PlaylistRepository

    @Before
    fun setUp() {
        env = DataTestEnv()
        playlists = PlaylistRepository(env.api, env.db, env.auth)
    }

    @After
    fun tearDown() = env.close()

    /**
     * Casts to Success, so a Failure ends the test with a ClassCastException at the call.
     */
    private fun <T> ApiResult<T>.value(): T = (this as ApiResult.Success).value

    /**
     * Uploads a one-byte audio file as the signed-in user; the returned id is later compared with
     * audioId.
     */
    private fun addSong(title: String) = env.stub.addSong(env.userId, title, byteArrayOf(1), "audio/mpeg")

    @Test
    fun playlistCreatedRenamedAndItsSongsReplacedReorderedAndRemoved() = runBlocking {
        val songs = SongRepository(env.api, env.db, env.auth, env.storage)
        val (a, b, c) = listOf(addSong("A"), addSong("B"), addSong("C"))
        // The refresh stores the three uploaded songs locally before the playlist steps run.
        songs.refreshSongs()
        val other = playlists.createPlaylist("Other").value()
        val id = playlists.createPlaylist("Mix").value().playlistId

        playlists.renamePlaylist(id, "Mix 2").value()
        playlists.updatePlaylist(id, listOf(a, b, c)).value()
        playlists.updatePlaylist(id, listOf(c, a, b)).value()
        // Trace: the order a, b, c becomes c, a, b, and removing a leaves c, b, which is the order
        // checked below.
        songs.removeSongFromPlaylist(id, a)

        val stored = playlists.getPlaylist(id)!!
        assertEquals("Mix 2", stored.title)
        assertEquals(listOf(c, b), stored.songs.map { it.audioId })
        // Saving one playlist keeps the others.
        assertEquals(setOf(other.playlistId, id), playlists.observePlaylists().first().map { it.playlistId }.toSet())
    }

    @Test
    fun collaboratorRoleChanged() = runBlocking {
        val friendId = env.stub.createUser("Bo", "bo@example.test", "pw")
        val playlist = playlists.createPlaylist("Shared").value()
        // The invitation goes through the api directly; the refresh below is what stores the
        // pending invitation.
        env.api.invitePlaylistMembers(playlist.playlistId, InviteBody(listOf("bo@example.test"), null, "audience"))
        playlists.refreshPlaylists().value()
        val invitation = playlists.getPlaylist(playlist.playlistId)!!.pendingInvitations.single()
        assertEquals(200, env.postAs(env.stub.signIn("bo@example.test", "pw"), "invitations/${invitation.invitationId}/accept"))
        // After the acceptance, a second refresh makes the invited user a collaborator and stores
        // that user, which the dao read below needs.
        playlists.refreshPlaylists().value()
        val friend = env.db.userDao().observeUser(friendId).first()!!

        playlists.updateRole(playlist, friend, CollaboratorRole.EDITOR).value()

        val collaborator = playlists.getPlaylist(playlist.playlistId)!!.collaborators.single { it.userId == friendId }
        assertEquals("editor", collaborator.role)
    }

    @Test
    fun foldersCreatedMovedUnpackedAndRemoved() = runBlocking {
        val folders = FolderRepository(env.api, env.db, playlists)
        val outer = folders.createFolder("Outer", null).value()
        val inner = folders.createFolder("Inner", null).value()

        // Moving Inner under Outer takes it off the top level, so only Outer is listed there and
        // Inner is listed under Outer.
        folders.moveFolderToFolder(inner.folderId, outer.folderId).value()
        assertEquals(listOf("Outer"), folders.observeFolders().first().map { it.name })
        assertEquals(listOf("Inner"), folders.observeFoldersByParent(outer.folderId).first().map { it.name })

        // Unpacking Outer removes Outer and lifts Inner back to the top level.
        folders.unpackFolder(outer.folderId).value()
        assertEquals(listOf("Inner"), folders.observeFolders().first().map { it.name })

        folders.removeFolder(inner.folderId).value()
        assertTrue(folders.observeFolders().first().isEmpty())
    }

    @Test
    fun commentsPostedAndDeleted() = runBlocking {
        val comments = CommentRepository(env.api, env.db)
        val song = addSong("Song")
        comments.postComment(song, "First")
        comments.postComment(song, "Second")
        comments.fetchComments(song)
        val stored = comments.observeComments(song).first()
        // Compared as a set, since the test fixes no order for the fetched comments.
        assertEquals(setOf("First", "Second"), stored.map { it.text }.toSet())

        comments.deleteComment(stored.single { it.text == "First" }.id).value()

        assertEquals(listOf("Second"), comments.observeComments(song).first().map { it.text })
    }

    @Test
    fun commentRequestsOfACancelledCallerStopIt() = runBlocking {
        val comments = CommentRepository(env.api, env.db)
        val song = addSong("Song")
        comments.postComment(song, "First")
        comments.fetchComments(song)
        val commentId = comments.observeComments(song).first().single().id

        // cancel() inside async cancels only that child's own job, so runBlocking goes on. The
        // flag below shows whether deleteComment returned normally inside a cancelled coroutine.
        val fetch = async { cancel(); comments.fetchComments(song) }
        assertTrue(runCatching { fetch.await() }.exceptionOrNull() is CancellationException)
        var continued = false
        val delete = async { cancel(); comments.deleteComment(commentId); continued = true }
        runCatching { delete.await() }
        assertFalse(continued)
    }

    @Test
    fun songsRefreshedPageByPageAndKeptWhenThePageFails() = runBlocking {
        repeat(401) { addSong("Song $it") }
        var pages = 0
        // A dynamic proxy forwards every ActivityApi call to env.api and counts the getSongsPage
        // calls. args is null for a method without parameters, hence orEmpty.
        val api = Proxy.newProxyInstance(ActivityApi::class.java.classLoader, arrayOf(ActivityApi::class.java)) { _, method, args ->
            if (method.name == "getSongsPage") pages++
            method.invoke(env.api, *args.orEmpty())
        } as ActivityApi
        val songs = SongRepository(api, env.db, env.auth, env.storage)

        songs.refreshSongs()
        // 401 songs take three page requests, and every distinct audio id is stored.
        assertEquals(3, pages)
        assertEquals(401, env.db.songDao().getAllSongs().first().map { it.audioId }.toSet().size)

        // With the server stopped, the refresh fails and the 401 stored songs stay.
        env.stub.stop()
        songs.refreshSongs()
        assertEquals(401, env.db.songDao().getAllSongs().first().size)
    }

    @Test
    fun errorBodyBecomesApiExceptionWithItsCode() = runBlocking {
        // The server's error body for an unknown id comes back as a Failure holding an
        // ApiException with that body's code and message.
        val result = playlists.renamePlaylist("no-such-playlist", "Name")

        val error = (result as ApiResult.Failure).exception as ApiException
        assertEquals("PLAYLIST_NOT_FOUND", error.code)
        assertEquals("No such playlist", error.message)
    }
}
