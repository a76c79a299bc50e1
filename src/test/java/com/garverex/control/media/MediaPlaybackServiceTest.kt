/*
 * Runs the playback service under Robolectric and drives it only through the controller of a
 * MediaBrowserHelper client that connects to the service's binder. Before each test, setUp starts
 * the host and then the service. After each test, tearDown disconnects the client, destroys the
 * service and stops Koin, so the next test's startHost meets no running container. Session updates
 * reach the controller as messages posted to the main looper, so every command is followed by
 * idling that looper. The restart test also reads the database and the cache repository from the
 * same Koin container, which stays up across the service's destroy and re-create.
 */
package com.garverex.control.media

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import app.music.model.Song
import app.notification.QueueManager
import app.util.playSongs
import com.garverex.control.ControlApplication
import com.garverex.control.data.repository.CacheRepository
import com.garverex.control.db.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import playback.MediaBrowserHelper
import app.di.startHost

/**
 * Drives MediaPlaybackService through its media session the way the app does: "play songs" from
 * a list through the media browser client, then the transport controls and custom actions. The
 * real ExoPlayer runs (it renders nothing here); what is checked is the session's metadata, queue
 * and modes.
 */
@RunWith(RobolectricTestRunner::class)
class MediaPlaybackServiceTest {
    private val app = RuntimeEnvironment.getApplication() as ControlApplication
    /**
     * Five songs with ids s0 to s4, in this order, which the queue assertions compare against.
     */
    private val songs = (0..4).map { song("s$it") }
    private lateinit var service: ServiceController<MediaPlaybackService>
    private lateinit var browser: MediaBrowserHelper

    /**
     * A getter rather than a stored value, because the class is constructed before setUp starts
     * the Koin container, and each test gets a new container.
     */
    private val queueManager get() = GlobalContext.get().koin.get<QueueManager>()
    /**
     * mediaController exists only once the browser has connected. The !! turns a failed connection
     * into a NullPointerException at first use.
     */
    private val controller: MediaControllerCompat get() = browser.mediaController!!

    @Before
    fun setUp() {
        startHost()
        // Maps this process's uid to the app's package name in the shadow package manager, so
        // uid-to-package lookups during binding and session calls find the app.
        shadowOf(app.packageManager).setPackagesForUid(Process.myUid(), app.packageName)
        startService()
    }

    @After
    fun tearDown() {
        browser.disconnect()
        // The service goes after the client and before Koin, the reverse of the order in which
        // setUp brings them up.
        service.destroy()
        stopKoin()
    }

    @Test
    fun playSongsFromPositionPlaysThatSongWithTheQueueInOrder() {
        // Plays the whole list from index 2, so s2 becomes current while the queue keeps list
        // order; the third assert ties the active queue id to the third queue entry.
        play(songs, 2)

        assertEquals("s2", playingId())
        assertEquals(songs.map { it.audioId }, queueIds())
        assertEquals(controller.queue[2].queueId, controller.playbackState.activeQueueItemId)
    }

    @Test
    fun uriPlayedWithoutExtrasBecomesTheSessionItem() {
        // With null extras, the session gets only the uri, which the test expects back as the
        // metadata's media uri in a one-item queue.
        controller.transportControls.playFromUri(Uri.parse("http://localhost:9/x.m3u8"), null)
        idle()

        assertEquals("http://localhost:9/x.m3u8", controller.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI))
        assertEquals(1, controller.queue.size)
    }

    @Test
    fun nextPreviousAndShuffleFollowTheQueue() {
        play(songs, 2)

        controller.transportControls.skipToNext()
        idle()
        assertEquals("s3", playingId())
        controller.transportControls.skipToPrevious()
        idle()
        assertEquals("s2", playingId())

        // With shuffle on, the test expects the current song s2 moved to the front, all five ids
        // kept and playback unchanged. Turning shuffle off must restore s0 to s4 in order.
        controller.transportControls.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL)
        idle()
        assertEquals(PlaybackStateCompat.SHUFFLE_MODE_ALL, controller.shuffleMode)
        assertEquals("s2", queueIds().first())
        assertEquals(songs.map { it.audioId }.toSet(), queueIds().toSet())
        assertEquals("s2", playingId())

        controller.transportControls.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE)
        idle()
        assertEquals(songs.map { it.audioId }, queueIds())
    }

    @Test
    fun moveInQueueAndPlayNextEditTheSessionQueue() {
        play(songs, 2)

        // Moving index 0 to index 4 takes s0 out and puts it at the end: s1, s2, s3, s4, s0.
        controller.transportControls.sendCustomAction("move_queue_item", Bundle().apply {
            putInt("from", 0)
            putInt("to", 4)
        })
        idle()
        assertEquals(listOf("s1", "s2", "s3", "s4", "s0"), queueIds())

        // A song outside the list, sent as a media description. It is expected right after the
        // current s2, which now sits at index 1, so at index 2, and it must not change what plays.
        val next = song("s9").toMediaDescription(app, Bundle(), false)
        controller.transportControls.sendCustomAction("play_next", Bundle().apply {
            putParcelable("media_description", next)
        })
        idle()
        assertEquals(listOf("s1", "s2", "s9", "s3", "s4", "s0"), queueIds())
        assertEquals("s2", playingId())
    }

    @Test
    fun queueAndModesSurviveAServiceRestart() {
        val database = GlobalContext.get().koin.get<AppDatabase>()
        // In one transaction: the service drops queue items missing from a songs list it observes, and
        // a list read between single inserts would lack the later songs.
        runBlocking { database.songDao().upsertSongs(songs) }
        play(songs, 3)
        controller.transportControls.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL)
        idle()
        val cache = GlobalContext.get().koin.get<CacheRepository>()
        // Waits until the cached queue records the current active item and all five original
        // items, so the state the restart reads is already written when the service is destroyed.
        waitFor { cache.loadQueue()?.let { it.activeItemId == controller.playbackState.activeQueueItemId && it.originalItems.size == songs.size } == true }

        browser.disconnect()
        service.destroy()
        // A new process starts with an empty queue.
        queueManager.clearQueue()
        startService()
        // The new service fills its queue from the cache without the test calling it, so the test
        // polls for five items and a current media id before asserting.
        waitFor { queueIds().size == songs.size && playingId() != null }

        assertEquals(songs.map { it.audioId }, queueIds())
        assertEquals("s3", playingId())
        assertEquals(PlaybackStateCompat.REPEAT_MODE_ALL, controller.repeatMode)
    }

    private fun startService() {
        // create() runs onCreate only. onBind is called directly with the browser service action,
        // and its binder is registered with the shadow application so that binding to this
        // component hands that binder to the client.
        service = Robolectric.buildService(MediaPlaybackService::class.java).create()
        val binder = service.get().onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MediaPlaybackService::class.java), binder
        )
        browser = MediaBrowserHelper(app, MediaPlaybackService::class.java)
        // connect() only starts binding; the idle that follows runs the connection callbacks that
        // make mediaController available.
        browser.connect()
        idle()
    }

    private fun play(list: List<Song>, position: Long) {
        // playSongs suspends; runBlocking waits for it, and idle() then delivers the session
        // updates it caused.
        runBlocking { playSongs(app, browser, queueManager, list, position) }
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 500 times, idling the looper before each check and sleeping 20 ms after a miss,
     * which is about 10 s of sleep. On timeout it returns without failing, and the asserts after
     * it report the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    /**
     * Null until the session has published metadata.
     */
    private fun playingId() = controller.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)

    /**
     * The queue is null before the session sets one, so orEmpty yields an empty list instead.
     */
    private fun queueIds() = controller.queue.orEmpty().map { it.description.mediaId }

    /**
     * The first argument becomes the song's audioId, which the tests expect as each queue item's
     * media id. The path is a .m3u8 URL named after it.
     */
    private fun song(id: String) = Song(
        id, "Title $id", "Artist", "Album", "http://localhost:9/$id.m3u8", 180f, null, null, null,
        false, false, false, null, 0, null, null, null
    )
}
