/*
 * A media browser service that lets media clients browse and search a library and controls
 * playback of a queue. Session callbacks change the queue held by queueManager, and each change is
 * pushed to the session by updateSessionQueue and saved by storeQueue. Playing always goes through
 * handlePlay, which builds metadata for the active queue item when currentMetadata is null and
 * hands it to playbackController. The controller reports state back through MediaPlayerListener,
 * which moves the service in and out of the foreground and advances the queue according to
 * repeatMode. onCreate must run first: it registers the session callback, restores the saved modes
 * and queue in the background, and starts pruning the queue against the observed song list.
 */
package com.garverex.control.media

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.media.MediaBrowserServiceCompat
import auth.AuthManager
import com.garverex.control.data.repository.CacheRepository
import com.garverex.control.data.repository.RecentlyPlayedRepository
import com.garverex.control.data.repository.SongRepository
import com.garverex.control.data.repository.UserRepository
import app.download.SongDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.music.model.Song
import org.koin.android.ext.android.inject
import app.notification.MediaLibrary
import app.notification.MediaNotificationManager
import app.notification.PlaybackController
import app.notification.PlaybackListener
import app.notification.QueueManager
import app.util.createArtwork

class MediaPlaybackService : MediaBrowserServiceCompat() {

    /**
     * Lazy, so the session is created on first access in onCreate, and the token published there
     * comes from it.
     */
    private val mediaSession: MediaSessionCompat by lazy { MediaSessionCompat(this, LOG_TAG) }
    /**
     * An inner class, so the listener the controller calls back into can read and change this
     * service's queue, modes and foreground flag.
     */
    private val mediaPlayerListener: MediaPlayerListener = MediaPlayerListener()
    private val configStore: AuthManager by inject()

    /**
     * Lazy, so it is built on first use after construction has finished, when the appSettings
     * delegate declared further down already exists.
     */
    private val playbackController: PlaybackController by lazy {
        PlaybackController(
            this,
            mediaPlayerListener,
            configStore,
            appSettings
        )
    }
    private val notificationHelper: MediaNotificationManager by lazy { MediaNotificationManager(this) }
    private val mediaLibrary: MediaLibrary by inject()
    private val songRepository: RecentlyPlayedRepository by inject()
    private val albumRepository: UserRepository by inject()
    private val playerPrefs: CacheRepository by inject()
    private val libraryRepository: SongRepository by inject()
    private val appSettings: SongDownloader by inject()


    /**
     * Cached metadata for the active queue item; setting it to null forces handlePlay to rebuild
     * it through prepareCurrentItem before the next play.
     */
    private var currentMetadata: MediaMetadataCompat? = null

    private val stateBuilder: PlaybackStateCompat.Builder = PlaybackStateCompat.Builder()
    /**
     * Holds PlaybackStateCompat repeat and shuffle mode values, kept equal to what the session and
     * playerPrefs hold.
     */
    private var repeatMode = 0
    private var shuffleMode = 0
    /**
     * True once startForeground has run, so later playing states only refresh the notification
     * instead of starting the service again.
     */
    private var isForeground = false
    private val queueManager: QueueManager by inject()


    /**
     * Clients get the browsable "root" with content style and search hints only while configStore
     * returns a token; otherwise they get "empty" with no extras.
     */
    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot? {
        return if (configStore.getAuthToken() != null) {
            val extras = Bundle()
            extras.putBoolean("android.media.browse.CONTENT_STYLE_SUPPORTED", true)
            extras.putInt(
                "android.media.browse.CONTENT_STYLE_BROWSABLE_HINT",
                2
            )
            extras.putInt(
                "android.media.browse.CONTENT_STYLE_PLAYABLE_HINT",
                1
            )
            extras.putBoolean("android.media.browse.SEARCH_SUPPORTED", true)
            BrowserRoot("root", extras)
        } else {
            BrowserRoot("empty", null)
        }
    }

    override fun onLoadChildren(
        parentId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem?>?>
    ) {
        Log.d(LOG_TAG, "onLoadChildren $parentId")
        // Detaching lets this method return before the coroutine sends the result; returning
        // without either sending or detaching is an error in MediaBrowserServiceCompat.
        result.detach()
        GlobalScope.launch {
            // A null list from loadChildren is sent as null.
            result.sendResult(mediaLibrary.loadChildren(parentId)?.toMutableList<MediaBrowserCompat.MediaItem?>())
        }
    }

    override fun onSearch(
        query: String,
        extras: Bundle?,
        result: Result<MutableList<MediaBrowserCompat.MediaItem?>?>
    ) {
        result.detach()
        GlobalScope.launch {
            result.sendResult(mediaLibrary.search(query).toMutableList<MediaBrowserCompat.MediaItem?>())
        }
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(LOG_TAG, "onCreate")
        // observeForever has no lifecycle owner, so the observer must be removed by hand, which
        // onDestroy does.
        libraryRepository.getSongs().observeForever(songsObserver)
        mediaSession.apply {
            // Lets controllers call addQueueItem and removeQueueItem, which arrive in
            // onAddQueueItem and onRemoveQueueItem.
            setFlags(MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS)
            stateBuilder.apply {
                setActions(
                    PlaybackStateCompat.ACTION_PLAY or
                            PlaybackStateCompat.ACTION_PLAY_PAUSE or
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                )
            }
            // The session starts with a state that offers play, play/pause and skip actions before
            // anything has played.
            setPlaybackState(stateBuilder.build())
            setCallback(MediaSessionCallback())
            // Publishes the session token to browser clients; it needs the session created just
            // above.
            setSessionToken(sessionToken)
        }
        restorePlaybackModes()

    }

    /**
     * The observer is removed before the controller and session are released, so a late song list
     * update cannot replay into released objects.
     */
    override fun onDestroy() {
        libraryRepository.getSongs().removeObserver(songsObserver)
        playbackController.release()
        mediaSession.release()
        super.onDestroy()
    }

    inner class MediaSessionCallback : MediaSessionCompat.Callback() {
        /**
         * The field is read by onPlaybackCompleted to choose what happens after a track ends.
         */
        override fun onSetRepeatMode(repeatMode: Int) {
            mediaSession.setRepeatMode(repeatMode)
            this@MediaPlaybackService.repeatMode = repeatMode
            playerPrefs.setRepeatMode(repeatMode)
        }

        /**
         * queueManager reorders the queue for the new mode first, so the session and the saved
         * queue both receive the new order.
         */
        override fun onSetShuffleMode(shuffleMode: Int) {
            mediaSession.setShuffleMode(shuffleMode)
            this@MediaPlaybackService.shuffleMode = shuffleMode
            queueManager.shuffleQueue(shuffleMode)
            updateSessionQueue()
            playerPrefs.setShuffleMode(shuffleMode)
        }

        override fun onCustomAction(action: String, extras: Bundle?) {
            when (action) {
                "clear_queue" -> {
                    queueManager.clearQueue()
                    currentMetadata = null
                    updateSessionQueue()
                }
                "add_queue_item" -> {
                    // Requires extras carrying a "media_description"; either being absent throws a
                    // NullPointerException.
                    val description = extras!!.getParcelable<MediaDescriptionCompat>("media_description")!!
                    Log.d(LOG_TAG, "add queue item")
                    queueManager.addItem(description)
                    updateSessionQueue()
                    // Auto-starts only when the added item is the queue's only entry and nothing
                    // plays: adding to an empty queue starts that song, adding a second song does
                    // not.
                    if (queueManager.getQueue().size == 1 && !playbackController.isPlaying()) {
                        handlePlay()
                    }
                }
                "play_next" -> {
                    val description = extras!!.getParcelable<MediaDescriptionCompat>("media_description")!!
                    Log.d(LOG_TAG, "play next")
                    // Inserts directly after the current item: with the current index at 3 the new
                    // item lands at index 4.
                    queueManager.insertItem(description, queueManager.getCurrentIndex() + 1)
                    updateSessionQueue()
                    if (queueManager.getQueue().size == 1 && !playbackController.isPlaying()) {
                        handlePlay()
                    }
                }
                "move_queue_item" -> {
                    // Bundle.getInt yields 0 for a missing key, so a missing "from" or "to" means
                    // index 0.
                    val from = extras!!.getInt("from")
                    val to = extras.getInt("to")
                    Log.d(LOG_TAG, "move queue item $from -> $to")
                    queueManager.moveItem(from, to)
                    updateSessionQueue()
                }
                "set_queue" -> {
                    if (extras == null) {
                        return
                    }
                    // Clears the cached metadata and reorders by the current shuffle mode, so
                    // handlePlay rebuilds metadata for whichever item is now active and seekTo(0)
                    // starts it from the beginning.
                    applyShuffleMode()


                    handlePlay()
                    playbackController.seekTo(0)


                }
            }
        }

        /**
         * Each single addition publishes and saves the whole queue.
         */
        override fun onAddQueueItem(description: MediaDescriptionCompat) {
            queueManager.addItem(description)
            updateSessionQueue()
        }

        override fun onRemoveQueueItem(description: MediaDescriptionCompat) {
            queueManager.removeItem(description)
            updateSessionQueue()
        }

        override fun onSkipToNext() {
            skipToNextItem()

        }

        override fun onPlay() {
            Log.d(LOG_TAG, "onPlay")
            handlePlay()
        }

        override fun onPlayFromMediaId(mediaId: String, extras: Bundle?) {
            Log.d(LOG_TAG, "onPlayFromMediaId: $mediaId")
            // The queue is cleared on the calling thread, and the new items are added on an IO
            // coroutine.
            queueManager.clearQueue()
            currentMetadata = null

            GlobalScope.launch(Dispatchers.IO) {
                val parentMediaId = extras?.getString("parent_media_id")
                if (parentMediaId == null) {
                    mediaLibrary.getSongById(mediaId)?.let { song ->
                        onAddQueueItem(song.toMediaDescription(applicationContext, Bundle(), false))
                    }
                } else {
                    // The whole category becomes the queue, and "queue_position" picks the active
                    // item by index: with ten songs and position 3 the fourth song's queueId
                    // becomes active. The position must be below the queue size.
                    val queueItems = mediaLibrary.getCategoryItems(parentMediaId)

                    queueItems.forEach { song ->
                        onAddQueueItem(song.toMediaDescription(applicationContext, Bundle(), false))
                    }
                    val position = extras!!.getInt("queue_position", -1)
                    if (position >= 0) {
                        queueManager.setActiveQueueItemId(queueManager.getQueue()[position].queueId)
                    }
                }
                onPlay()
                storeQueue()
            }
        }

        override fun onPlayFromUri(uri: Uri?, extras: Bundle?) {
            Log.d(LOG_TAG, "onPlayFromUri: $uri")
            queueManager.clearQueue()
            currentMetadata = null

            // The description is built from the extras keys, so null extras give an item with only
            // the URI set.
            onAddQueueItem(
                MediaDescriptionCompat.Builder()
                    .setMediaId(extras?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                    .setTitle(extras?.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                    .setSubtitle(extras?.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
                    .setExtras(extras)
                    .setMediaUri(uri)
                    .build()
            )
            onPlay()
        }

        override fun onPlayFromSearch(query: String?, extras: Bundle?) {
            GlobalScope.launch(Dispatchers.IO) {
                queueManager.clearQueue()
                currentMetadata = null
                // A null or blank query queues the recently played category; any other query
                // queues the search results.
                val queueItems = if (query.isNullOrBlank()) {
                    mediaLibrary.loadChildren(MediaLibrary.MediaCategory.RECENTLY_PLAYED.name)
                } else {
                    mediaLibrary.search(query)
                }
                queueItems?.forEach { queueManager.addItem(it.description) }
                updateSessionQueue()
                onPlay()
            }
        }

        override fun onPause() {
            Log.d(LOG_TAG, "onPause")
            playbackController.pause()
        }

        override fun onSeekTo(position: Long) {
            playbackController.seekTo(position)
        }

        override fun onSkipToPrevious() {

            // At the first item, going back restarts the current track instead of moving the
            // queue.
            if (queueManager.getCurrentIndex() == 0) {
                onSeekTo(0L)
                return
            }
            queueManager.skipToPrevious()
            currentMetadata = null
            onPlay()
            storeQueue()
        }

        override fun onSkipToQueueItem(id: Long) {
            queueManager.skipToQueueItem(id)
            // Clearing the metadata makes onPlay build metadata for the newly selected item
            // instead of replaying the old one.
            currentMetadata = null
            onPlay()

            storeQueue()
        }

        override fun onStop() {
            playbackController.release()
            mediaSession.isActive = false
        }

        override fun onPrepare() {
            prepareCurrentItem()
        }
    }

    /**
     * With an empty queue it only logs "nothing to play". Otherwise the currentMetadata!! below
     * relies on prepareCurrentItem having found a description for the active queue item id.
     */
    private fun handlePlay() {
        Log.d(LOG_TAG, "onPlay")
        val fail = if (!hasQueueItems()) {
            "nothing to play"
        } else {
            if (currentMetadata == null) {
                prepareCurrentItem()
            }
            playbackController.setActiveQueueId(queueManager.getActiveQueueItemId())
            playbackController.playMetadata(currentMetadata!!)
            // The media id is read inside the coroutine; when it is null the launch returns
            // without recording anything.
            GlobalScope.launch { songRepository.updateRecentlyPlayedSong(currentMetadata?.description?.mediaId ?: return@launch) }
            "onPlayFromMediaId: MediaSession active"
        }
        Log.d(LOG_TAG, fail)
    }

    private fun prepareCurrentItem() {
        Log.d(LOG_TAG, "onPrepare")
        // Returns only when there is neither an active id nor any queue entry; a failed lookup
        // below leaves currentMetadata unchanged.
        if (queueManager.getActiveQueueItemId() < 0 && queueManager.getQueue().isEmpty()) {
            // Nothing to play.
            Log.d(LOG_TAG, "nothing to play")
            return
        }

        val description: MediaDescriptionCompat? =
            queueManager.getQueueItem(queueManager.getActiveQueueItemId())?.description
        if (description != null) {
            val metadataBuilder: MediaMetadataCompat.Builder = MediaMetadataCompat.Builder()
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, description.mediaId)
            metadataBuilder.putString(METADATA_KEY_TITLE, description.title.toString())
            // The description's subtitle is stored as the artist, matching how onPlayFromUri puts
            // the artist into the subtitle.
            metadataBuilder.putString(METADATA_KEY_ARTIST, description.subtitle?.toString())
            metadataBuilder.putString(
                MediaMetadataCompat.METADATA_KEY_MEDIA_URI,
                description.mediaUri.toString()
            )
            // Without an icon URI a bitmap is generated from the media id, when there is one.
            if (description.iconUri != null) {
                metadataBuilder.putString(
                    MediaMetadataCompat.METADATA_KEY_ART_URI,
                    description.iconUri.toString()
                )
            } else {
                description.mediaId?.let { mediaId ->
                    metadataBuilder.putBitmap(
                        MediaMetadataCompat.METADATA_KEY_ART,
                        createArtwork(resources, mediaId)
                    )
                }
            }

            // Duration comes from the description extras and is 0 when there are no extras.
            metadataBuilder.putLong(
                MediaMetadataCompat.METADATA_KEY_DURATION,
                description.extras?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) ?: 0
            )

            currentMetadata = metadataBuilder.build()
            // Publishing the metadata on the session makes it visible to controllers, and the
            // session is activated the first time an item is prepared.
            mediaSession.setMetadata(currentMetadata)

            if (!mediaSession.isActive) {
                Log.d(LOG_TAG, "session setActive")
                mediaSession.isActive = true
            }
        }
    }

    private fun skipToNextItem() {
        // The return value only decides whether the session queue is republished; playback is
        // restarted either way.
        val hasQueueChanged = queueManager.moveToNext()


        currentMetadata = null
        handlePlay()

        if (hasQueueChanged) {
            updateSessionQueue()
        }


    }

    private fun hasQueueItems(): Boolean {
        return queueManager.getQueue().isNotEmpty()
    }

    private fun restorePlaybackModes() {
        // Stored modes are applied to the session before the saved queue is loaded.
        repeatMode = playerPrefs.getRepeatMode()
        mediaSession.setRepeatMode(repeatMode)
        shuffleMode = playerPrefs.getShuffleMode()
        mediaSession.setShuffleMode(shuffleMode)
        loadQueue()
    }

    /**
     * Puts back the queue saved by storeQueue, unless this process already holds one.
     */
    private fun loadQueue() {
        GlobalScope.launch(Dispatchers.IO) {
            val saved = playerPrefs.loadQueue() ?: return@launch
            // A queue built in the meantime, for example by a play command that arrived first,
            // wins and the saved queue is dropped.
            if (hasQueueItems()) return@launch
            // Saved items whose song is no longer in the library are dropped by mapNotNull;
            // restore looks each id up in the map and gets null for those.
            val descriptions = saved.originalItems.mapNotNull { mediaLibrary.getSongById(it.mediaId) }
                .associate { it.audioId to it.toMediaDescription(applicationContext, Bundle(), false) }
            queueManager.restore(saved) { descriptions[it] }
            updateSessionQueue()
            prepareCurrentItem()
        }
    }

    private fun updateSessionQueue() {
        // Locks the session because this runs from both the main thread and IO coroutines; toList
        // hands the session a snapshot rather than the live queue.
        synchronized(mediaSession) {
            mediaSession.setQueue(queueManager.getQueue().toList())
        }
        storeQueue()
    }

    private fun applyShuffleMode() {
        currentMetadata = null
        queueManager.shuffleQueue(shuffleMode)

        updateSessionQueue()
    }

    inner class ServiceManager {

        /**
         * The first playing state starts the service and then calls startForeground with the
         * notification, which a service started with startForegroundService has to do soon after;
         * later playing states only replace the notification.
         */
        fun moveServiceToStartedState(state: PlaybackStateCompat) =
            GlobalScope.launch {
                val notification = notificationHelper.getNotification(
                    playbackController.getCurrentMetadata(),
                    state,
                    sessionToken
                )

                if (!isForeground) {
                    ContextCompat.startForegroundService(
                        this@MediaPlaybackService,
                        Intent(
                            this@MediaPlaybackService,
                            MediaPlaybackService::class.java
                        )
                    )
                    isForeground = true
                    startForeground(MediaNotificationManager.NotificationId, notification)
                } else {
                    notificationHelper.manager.notify(
                        MediaNotificationManager.NotificationId,
                        notification
                    )
                }
            }

        fun updateNotificationForPause(state: PlaybackStateCompat) = GlobalScope.launch {
            val notification = notificationHelper.getNotification(
                playbackController.getCurrentMetadata(),
                state,
                sessionToken
            )
            notificationHelper.manager.notify(
                MediaNotificationManager.NotificationId,
                notification
            )
        }

        fun stopService() {
            // Removes the notification and resets the flag, so the next playing state enters the
            // foreground again.
            stopForeground(true)
            stopSelf()
            isForeground = false
        }
    }



    private fun storeQueue() {
        // saveQueue receives queueManager itself, so it saves the queue as it is when the
        // coroutine runs, not when storeQueue was called.
        GlobalScope.launch(Dispatchers.Default) {
            playerPrefs.saveQueue(queueManager)
        }
    }

    /**
     * Kept as a field so onDestroy removes the same observer instance that onCreate registered.
     */
    private val songsObserver = Observer<List<Song>> { songs ->
        syncQueueWithSongs(songs)
    }

    /**
     * Removes queue entries whose media id matches no song's audioId; an empty song list leaves
     * the queue untouched.
     */
    private fun syncQueueWithSongs(songs: List<Song>) {
        val activeQueueItemId = queueManager.getActiveQueueItemId()
        var i = 0
        while (i < queueManager.getQueue().size && songs.isNotEmpty()) {
            val description = queueManager.getQueue()[i]

            val matchedSong = songs.find { song ->
                song.audioId == description.description.mediaId
            }
            // The index only advances past kept entries, because a removal shifts the next entry
            // into index i: queue [a, b, c] with songs [a, c] keeps a at 0, removes b, then checks
            // c at 1, leaving [a, c].
            if (matchedSong == null) {

                queueManager.removeItem(description.description)
            } else {
                i++
            }
        }
        // Only when pruning changed the active item is the session queue republished and the new
        // active item played.
        if (activeQueueItemId != queueManager.getActiveQueueItemId()) {
            updateSessionQueue()
            currentMetadata = null
            handlePlay()

        }

    }


    inner class MediaPlayerListener : PlaybackListener() {
        private val serviceManager = ServiceManager()

        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            Log.d(LOG_TAG, "onPlaybackStateChange: $state")
            mediaSession.setPlaybackState(state)
            // Playing keeps the service in the foreground, pausing only refreshes the
            // notification, stopping leaves the foreground and stops the service.
            when (state.state) {
                PlaybackStateCompat.STATE_PLAYING -> serviceManager.moveServiceToStartedState(
                    state
                )
                PlaybackStateCompat.STATE_PAUSED -> serviceManager.updateNotificationForPause(state)
                PlaybackStateCompat.STATE_STOPPED -> serviceManager.stopService()
            }
        }

        override fun onPlaybackCompleted() {
            Log.d("MediPlaybackService", "onPlaybackCompleted. repeatMode: $repeatMode")
            // Repeat one restarts the track. Repeat all always skips to the next item. With repeat
            // none it skips only when the current item is not the last: in a queue of 5 it moves
            // on from index 3 but does nothing at index 4. Other modes do nothing.
            if (repeatMode == PlaybackStateCompat.REPEAT_MODE_ONE) {
                playbackController.seekTo(0)

                handlePlay()

            } else if (repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL || repeatMode == PlaybackStateCompat.REPEAT_MODE_NONE && queueManager.getCurrentIndex() < queueManager.getQueue().size - 1) {
                skipToNextItem()
            }
        }
    }

    companion object {
        private const val LOG_TAG = "MediaPlaybackService"
        private const val METADATA_KEY_TITLE = "android.media.metadata.TITLE"
        private const val METADATA_KEY_ARTIST = "android.media.metadata.ARTIST"
    }
}
