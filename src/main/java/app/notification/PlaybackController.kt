package app.notification

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.download.SongDownloader
import auth.AuthManager
import com.garverex.control.ControlApplication
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.MimeTypes

/**
 * Plays one item at a time with ExoPlayer and reports the player's state to the listener, with
 * the active queue item id set by the service. Media comes from the song's URL through the
 * application's media cache, with the signed-in session's token on each request; songs that were
 * downloaded are read from the download cache first. The player lives on the main thread, so
 * calls from other threads are posted there.
 */
class PlaybackController(
    private val context: Context,
    private val listener: PlaybackListener,
    private val authManager: AuthManager,
    private val songDownloader: SongDownloader
) {
    private val handler = Handler(Looper.getMainLooper())
    private var player: SimpleExoPlayer? = null
    private var currentMetadata: MediaMetadataCompat? = null
    private var activeQueueId = MediaSessionCompat.QueueItem.UNKNOWN_ID.toLong()
    private var preparedQueueId = MediaSessionCompat.QueueItem.UNKNOWN_ID.toLong()

    @Volatile
    private var playing = false

    private val dataSourceFactory by lazy {
        val streaming = CacheDataSource.Factory()
            .setCache((context.applicationContext as ControlApplication).mediaCache)
            .setUpstreamDataSourceFactory(AuthDataSourceFactory(authManager, "Control"))
        CacheDataSource.Factory()
            .setCache(songDownloader.dataSourceFactory)
            .setUpstreamDataSourceFactory(streaming)
            .setCacheWriteDataSinkFactory(null)
    }

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            reportState()
            if (state == Player.STATE_ENDED) listener.onPlaybackCompleted()
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) = reportState()

        override fun onPlayerError(error: ExoPlaybackException) = reportState()
    }

    private fun player(): SimpleExoPlayer = player ?: SimpleExoPlayer.Builder(context)
        .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
        .setAudioAttributes(
            AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_MUSIC).build(),
            true
        )
        .setHandleAudioBecomingNoisy(true)
        .build()
        .also {
            it.addListener(playerListener)
            player = it
        }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }

    /**
     * Plays the item the metadata describes. The item that is already loaded for the active queue
     * item goes on from where it is (from the start once it has ended); any other is loaded from
     * its media URI.
     */
    fun playMetadata(metadata: MediaMetadataCompat) = onMain {
        val player = player()
        val mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        if (activeQueueId != preparedQueueId || player.playbackState == Player.STATE_IDLE ||
            mediaId != currentMetadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        ) {
            val uri = Uri.parse(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI))
            // Songs are streamed as HLS, as SongDownloader downloads them.
            val mimeType = if (uri.scheme == "http" || uri.scheme == "https") MimeTypes.APPLICATION_M3U8 else null
            player.setMediaItem(MediaItem.Builder().setUri(uri).setMediaId(mediaId ?: uri.toString()).setMimeType(mimeType).build())
            player.prepare()
            preparedQueueId = activeQueueId
        } else if (player.playbackState == Player.STATE_ENDED) {
            player.seekTo(0)
        }
        currentMetadata = metadata
        player.playWhenReady = true
        reportState()
    }

    fun setActiveQueueId(id: Long) {
        activeQueueId = id
    }

    fun pause() = onMain {
        player?.let {
            it.playWhenReady = false
            reportState()
        }
    }

    fun seekTo(position: Long) = onMain {
        player?.let {
            it.seekTo(position)
            reportState()
        }
    }

    /**
     * Whether playback runs or waits for data to run.
     */
    fun isPlaying() = playing

    /**
     * Frees the player and reports STATE_STOPPED; the next play makes a new player.
     */
    fun release() = onMain {
        player?.release()
        player = null
        preparedQueueId = MediaSessionCompat.QueueItem.UNKNOWN_ID.toLong()
        reportState()
    }

    fun getCurrentMetadata(): MediaMetadataCompat = currentMetadata ?: MediaMetadataCompat.Builder().build()

    private fun reportState() {
        val player = player
        val state = when {
            player == null -> PlaybackStateCompat.STATE_STOPPED
            player.playerError != null -> PlaybackStateCompat.STATE_ERROR
            player.playbackState == Player.STATE_IDLE -> PlaybackStateCompat.STATE_NONE
            !player.playWhenReady || player.playbackState == Player.STATE_ENDED -> PlaybackStateCompat.STATE_PAUSED
            player.playbackState == Player.STATE_BUFFERING -> PlaybackStateCompat.STATE_BUFFERING
            else -> PlaybackStateCompat.STATE_PLAYING
        }
        playing = state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING
        val builder = PlaybackStateCompat.Builder()
            .setActions(ACTIONS)
            .setActiveQueueItemId(activeQueueId)
            .setState(state, player?.currentPosition ?: 0L, if (state == PlaybackStateCompat.STATE_PLAYING) 1f else 0f)
        player?.playerError?.let { builder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, it.message) }
        listener.onPlaybackStateChanged(builder.build())
    }

    companion object {
        private const val ACTIONS = PlaybackStateCompat.ACTION_PLAY or
                PlaybackStateCompat.ACTION_PAUSE or
                PlaybackStateCompat.ACTION_PLAY_PAUSE or
                PlaybackStateCompat.ACTION_STOP or
                PlaybackStateCompat.ACTION_SEEK_TO or
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM or
                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or
                PlaybackStateCompat.ACTION_PLAY_FROM_URI or
                PlaybackStateCompat.ACTION_SET_REPEAT_MODE or
                PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE
    }
}
