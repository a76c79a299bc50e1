/*
 * Builds the media-style notification that a playback service shows for the current track.
 * getNotification works out whether playback is running and passes the track description to
 * buildNotification. buildNotification makes sure the channel exists on Oreo and later, then loads
 * album art. It uses the embedded bitmap first, else the art URI through Glide, else a default
 * drawable, and it lays out the transport buttons. The four button actions are built once at
 * construction and reused, and each one sends a media-button event through MediaButtonReceiver.
 * Construction cancels all notifications this app has posted, so create the manager before posting
 * anything.
 */
package app.notification

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import com.bumptech.glide.Glide
import com.garverex.control.R
import com.garverex.control.media.MediaPlaybackService
import com.garverex.control.ui.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaNotificationManager(private val service : MediaPlaybackService) {

    private val notificationManager: NotificationManager =
            service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Built once with the service as context, so every rebuilt notification reuses the same
     * pending intents instead of creating new ones.
     */
    private val playAction = NotificationCompat.Action(
        R.drawable.ic_play_arrow_white_24dp,
        service.getString(R.string.label_play),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            service,
            PlaybackStateCompat.ACTION_PLAY
        )
    )

    private val pauseAction = NotificationCompat.Action(
        R.drawable.ic_pause_white_24dp,
        service.getString(R.string.label_pause),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            service,
            PlaybackStateCompat.ACTION_PAUSE
        )
    )

    private val skipNextAction = NotificationCompat.Action(
        R.drawable.ic_skip_next_white_24dp,
        service.getString(R.string.label_next),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            service,
            PlaybackStateCompat.ACTION_SKIP_TO_NEXT
        )
    )

    private val skipPreviousAction = NotificationCompat.Action(
        R.drawable.ic_skip_previous_white_24dp,
        service.getString(R.string.label_previous),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            service,
            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
        )
    )

    companion object {
        private val TAG = MediaNotificationManager::class.java.simpleName

        // Exposed as NotificationId so callers post and update under one id, and each update
        // replaces the shown notification rather than adding another.
        private const val NOTIFICATION_ID = 412
        // createChannel only creates a channel when none with this id exists, so editing its
        // settings there does not change a channel that already exists on a device.
        private const val CHANNEL_ID = "com.example.android.musicplayer.channel"

        // Request code for the content intent; with FLAG_CANCEL_CURRENT, each call replaces the
        // earlier pending intent that used this code.
        private const val REQUEST_CODE = 501

        val NotificationId = NOTIFICATION_ID
    }

    init {
        notificationManager.cancelAll()
    }

    /**
     * Suspends because art loading may block on Glide, so call it from a coroutine. A null token
     * leaves the style unlinked to any session.
     */
    suspend fun getNotification(
        metadata: MediaMetadataCompat,
        playbackState: PlaybackStateCompat,
        token: MediaSessionCompat.Token?
    ): Notification {
        // Only STATE_PLAYING counts, so buffering or paused states show the play button and leave
        // the notification dismissible.
        val isPlaying = playbackState.state == PlaybackStateCompat.STATE_PLAYING
        val description = metadata.description

        val notificationBuilder =
            buildNotification(playbackState, token, isPlaying, description, metadata)
        return notificationBuilder.build()
    }

    val manager: NotificationManager
        get() = notificationManager

    private suspend fun buildNotification(
        playbackState: PlaybackStateCompat,
        token: MediaSessionCompat.Token?,
        isPlaying: Boolean,
        description: MediaDescriptionCompat,
        metadata: MediaMetadataCompat
    ): NotificationCompat.Builder {
        // Flags are bits in the actions mask, e.g. actions = ACTION_PLAY or ACTION_SKIP_TO_NEXT
        // gives hasNextItem true and hasPreviousItem false.
        val hasNextItem = playbackState.actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT != 0L
        val hasPreviousItem =
            playbackState.actions and PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS != 0L

        // Counts the play/pause button plus each skip that will be added, from 1 to 3, matching
        // the addAction calls below.
        var itemCount = 1

        if (hasPreviousItem) itemCount++
        if (hasNextItem) itemCount++

        // Create the (mandatory) notification channel when running on Android Oreo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel()
        }

        val artUri = metadata.getText(MediaMetadataCompat.METADATA_KEY_ART_URI)

        // Glide's submit().get() blocks, hence the IO dispatcher; a failed load throws from get()
        // and propagates out of getNotification.
        val albumArt =
            metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART) ?: withContext(
                Dispatchers.IO
            ) {
                val _context = service.applicationContext

                if (artUri != null) {
                    Glide.with(_context).asBitmap().load(artUri).submit().get()
                } else {
                    Glide.with(_context).asBitmap().load(R.drawable.artwork_default)
                        .submit().get()
                }
            }

        // Compact view shows indices 0 to itemCount-1, e.g. both skips present gives [0, 1, 2],
        // covering every added action in order.
        val notificationBuilder = NotificationCompat.Builder(
            service, CHANNEL_ID
        ).setStyle(
            MediaStyle()
                .setMediaSession(token)
                .setShowActionsInCompactView(*IntArray(itemCount) { idx -> idx })
                .setShowCancelButton(true)
                .setCancelButtonIntent(
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                        service,
                        PlaybackStateCompat.ACTION_STOP
                    )
                )
        ).apply {
            color = ContextCompat.getColor(service, R.color.golden)
            setSmallIcon(R.drawable.ic_notification)
            setContentIntent(createContentIntent())
            setContentTitle(description.title)
            setContentText(description.subtitle)
            setLargeIcon(albumArt)
            // Swiping the notification away sends ACTION_STOP, the same event as the cancel
            // button.
            setDeleteIntent(
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                    service, PlaybackStateCompat.ACTION_STOP
                )
            )
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            // Ongoing only while playing, so the user can swipe it away once paused.
            setOngoing(isPlaying)
        }

        if (hasPreviousItem) {
            notificationBuilder.addAction(skipPreviousAction)
        }

        // Adding order is previous, play/pause, next, which keeps the compact view indices aligned
        // with the buttons actually present.
        notificationBuilder.addAction(if (isPlaying) pauseAction else playAction)

        if (hasNextItem) {
            notificationBuilder.addAction(skipNextAction)
        }

        return notificationBuilder
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        // Returns null when no channel with this id exists yet, which is the only case where a new
        // channel is created.
        if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            val notificationChannel = NotificationChannel(
                CHANNEL_ID,
                "Media Session",
                NotificationManager.IMPORTANCE_LOW
            )

            notificationChannel.description = "MediaSession and MediaPlayer"
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.YELLOW
            notificationChannel.enableVibration(true)
            notificationChannel.vibrationPattern = longArrayOf(
                100, 200, 300, 400, 500, 400, 300, 200, 400
            )
            notificationManager.createNotificationChannel(notificationChannel)
            Log.d(TAG, "createChannel: New channel created")
        } else {
            Log.d(TAG, "createChannel: Existing channel reused")
        }
    }

    private fun createContentIntent(): PendingIntent {
        val openUI = Intent(service, MainActivity::class.java).apply {
            // SINGLE_TOP reuses a MainActivity already on top of the task instead of stacking a
            // new instance.
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        // FLAG_IMMUTABLE stops receivers of the pending intent from altering the wrapped Intent.
        return PendingIntent.getActivity(
            service,
            REQUEST_CODE,
            openUI,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
