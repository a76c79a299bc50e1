/*
 * Exercises the comments screen: one user posts a comment that mentions another, the mention is
 * rendered as a clickable span that opens the mentioned user's profile, and a long press deletes
 * the comment. The server is shared by the class, started in startServer and stopped in
 * stopServer. startHost runs before each test, and Koin is stopped after it. Suggestions, posts
 * and deletes all finish after server round trips, so each step polls with waitFor.
 */
package com.garverex.control.ui.comments

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.di.signInApp
import app.di.startStubServer
import app.di.startHost
import app.di.waitFor
import com.garverex.control.R
import com.garverex.control.data.repository.UserRepository
import com.garverex.control.ui.profile.UserProfileActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.StubServer

/** The comments screen as the app starts it (ControlApplication, CommentsActivity) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class CommentsActivityTest {

    @Before
    fun host() = startHost()

    @After
    fun stopKoin() {
        GlobalContext.stop()
    }

    @Test
    fun commentWithMentionIsPostedShownAndDeleted() {
        val koin = GlobalContext.get().koin
        val adaId = server.createUser("Ada", "ada@example.test", "secret")
        val boId = server.createUser("Bo", "bo@example.test", "secret")
        server.signInApp("Ada", "ada@example.test", adaId)
        // runBlocking makes the second user's refresh in UserRepository finish before the screen
        // is built.
        runBlocking { koin.get<UserRepository>().refreshUser(boId) }
        val songId = server.addSong(adaId, "Demo", ByteArray(16), "audio/mpeg")
        // The song travels to the screen as the song_id extra on the intent the activity is built
        // with.
        val activity = Robolectric.buildActivity(
            CommentsActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), CommentsActivity::class.java).putExtra("song_id", songId)
        ).setup().get()
        val comments = activity.findViewById<RecyclerView>(R.id.recyclerComments)
        val mentions = activity.findViewById<RecyclerView>(R.id.recyclerMentions)

        // Typing "@Bo" suggests Bo; picking him puts the mention into the composer.
        activity.findViewById<EditText>(R.id.edtComment).setText("Hi @Bo")
        // Exactly one suggestion row is expected for the typed name.
        waitFor { mentions.childCount == 1 }
        mentions.getChildAt(0).performClick()
        activity.findViewById<Button>(R.id.btnSend).performClick()

        // Holds once the posted comment is listed.
        waitFor { comments.childCount == 1 }
        // Cast to Spanned because the mention is rendered as a span. The typed "@" form must have
        // become the bare name followed by a space, and single() below fails unless exactly one
        // ClickableSpan exists.
        val text = comments.getChildAt(0).findViewById<TextView>(R.id.txtComment).text as Spanned
        assertTrue(text.toString(), text.startsWith("Hi Bo "))
        // The mention opens Bo's profile.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(comments)
        val profile = shadowOf(activity).nextStartedActivity
        assertEquals(UserProfileActivity::class.java.name, profile.component!!.className)
        assertEquals(boId, profile.getStringExtra("user_id"))

        // A long press on the own comment offers Delete.
        comments.getChildAt(0).performLongClick()
        // The long press opens an AlertDialog, and its first list item is the one chosen.
        val menu = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        menu.performItemClick(menu.getChildAt(0), 0, 0)
        // The row goes only once the server has deleted the comment.
        waitFor { comments.childCount == 0 }
    }

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Runs once before any test in the class.
            server = startStubServer()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
