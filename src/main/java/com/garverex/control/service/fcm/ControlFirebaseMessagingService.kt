/*
 * Receives Firebase Cloud Messaging pushes and acts on the data payload, choosing a branch by its
 * "type" value to refresh or change locally held songs, playlists, folders, comments, activity and
 * user data through injected repositories and the database. Most branches launch their work in
 * GlobalScope, so onMessageReceived returns before that work finishes. Only the "comment" and
 * "playlist_invitation" types also post a visible notification, through showNotification, which
 * opens MainActivity. Messages whose data map is empty are logged and otherwise ignored.
 */
package com.garverex.control.service.fcm

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat
import api.ApiException
import auth.AuthManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.garverex.control.R
import com.garverex.control.data.repository.ActivityRepository
import com.garverex.control.data.repository.CommentRepository
import com.garverex.control.data.repository.FolderRepository
import com.garverex.control.data.repository.PlaylistRepository
import com.garverex.control.data.repository.RecentlyPlayedRepository
import com.garverex.control.data.repository.SongRepository
import com.garverex.control.data.repository.UserRepository
import com.garverex.control.db.AppDatabase
import com.garverex.control.ui.main.MainActivity
import java.util.Date
import java.util.Random
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Koin resolves each field declared with by inject() lazily on first access, so a branch resolves
 * only the dependencies it touches.
 */
class ControlFirebaseMessagingService : FirebaseMessagingService() {

    private val audioRepository : SongRepository by inject()
    private val playlistRepository : PlaylistRepository by inject()
    private val settingsRepository : RecentlyPlayedRepository by inject()
    private val userRepository : UserRepository by inject()
    private val libraryRepository : ActivityRepository by inject()
    private val commentRepository : CommentRepository by inject()
    private val subscriptionRepository : FolderRepository by inject()
    private val database : AppDatabase by inject()
    private val sessionManager : AuthManager by inject()

    /**
     * The channel "push_notifications" is not created here; on Android 8 and later a notification
     * posted to a channel id that does not exist is not shown.
     */
    private fun showNotification(
        title: String,
        message: String,
        type: String?
    ) {
        val intent = Intent(this, MainActivity::class.java).apply {
            // Only playlist invitations add a "destination_id" extra, holding the
            // R.id.activityFragment id; every other type opens MainActivity with no extra.
            if (type == "playlist_invitation") {
                putExtra("destination_id", R.id.activityFragment)
            }
            // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
            // cleared instead of a second copy being stacked on top.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // FLAG_ONE_SHOT lets the intent fire only once. FLAG_IMMUTABLE is required for
        // PendingIntents on Android 12 and later.
        // A request code of its own keeps an earlier notification's PendingIntent (and extras) off this one.
        val pendingIntent = PendingIntent.getActivity(this, Random().nextInt(), intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        val channelId = "push_notifications"

        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ResourcesCompat.getColor(resources, R.color.golden, theme))
            .setContentTitle(title.ifBlank { "Control" })
            .setContentText(message)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // A random notification id makes each push add a new notification instead of replacing the
        // previous one; two equal random ids would replace each other.
        notificationManager.notify(Random().nextInt(), builder.build())
    }

    /**
     * Only keys of the data map are read; the fields of a notification payload are not used here.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)

            // Each lookup yields null when its key is absent, and the branches below check for
            // null before using a value.
            val title = remoteMessage.data["title"]
            val subtitle = remoteMessage.data["subtitle"]
            val message = remoteMessage.data["body"]
            val type = remoteMessage.data["type"]
            val audioId = remoteMessage.data["audio_id"]
            // The value is split on commas with no trimming, so "a,b" gives [a, b], "a, b" gives
            // [a, " b"], and an empty string gives a list holding one empty id.
            val playlistIds = remoteMessage.data["playlist_ids"]?.split(",")

            // A missing type is null, matches no listed type and falls through to the else branch.
            when (type) {
                "upload_complete" -> {
                    // Inside one coroutine the calls run in order: the song is refreshed when an
                    // id is given, and then the user.
                    GlobalScope.launch {
                        if (audioId != null) {
                            audioRepository.refreshSong(audioId)
                        }
                        userRepository.refreshUser()
                    }
                }

                "transcode_complete" -> {
                    GlobalScope.launch {
                        if (audioId != null) {
                            audioRepository.refreshSong(audioId)
                        }
                    }
                }

                "comment" -> {
                    // Both calls share one try block, so an ApiException from
                    // refreshUnreadActivity skips fetchComments.
                    GlobalScope.launch {
                        try {
                            libraryRepository.refreshUnreadActivity()

                            if (audioId != null) {
                                commentRepository.fetchComments(audioId)
                            }
                        }
                        catch (e : ApiException) {
                            e.printStackTrace()
                        }
                    }

                    // The notification is posted right away on the calling thread, without waiting
                    // for the coroutine; title "New" and subtitle "reply" give "New reply".
                    if (title != null && message != null) {
                        showNotification(if (subtitle != null) "$title $subtitle" else title, message, type)
                    }
                }

                "audio_starred" -> {
                    if (audioId != null) {
                        GlobalScope.launch {
                            // Starring stores the current time with the flag, while unstarring
                            // below clears that time to null.
                            database.songDao().setStarred(audioId, true, Date())
                        }
                    }
                }

                "audio_unstarred" -> {
                    if (audioId != null) {
                        GlobalScope.launch {
                            database.songDao().setStarred(audioId, false, null)
                        }
                    }
                }

                "audio_update" -> {
                    if (audioId != null) {
                        GlobalScope.launch {
                            try {
                                audioRepository.refreshSong(audioId)
                            }
                            catch (e : ApiException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                "audio_removed" -> {
                    if (audioId != null) {
                        GlobalScope.launch {
                            audioRepository.deleteSongById(audioId)
                        }
                    }
                }

                "playlist_update" -> {
                    GlobalScope.launch {
                        // return@launch ends only this coroutine, so a message with no
                        // playlist_ids refreshes nothing.
                        if (playlistIds == null) return@launch
                        try {
                            // Songs and folders are refreshed before the listed playlists; an
                            // ApiException from any call skips the calls after it.
                            audioRepository.refreshSongs()
                            subscriptionRepository.refreshFolders()
                            playlistRepository.refreshPlaylists(playlistIds)
                        }
                        catch (e : ApiException) {
                            e.printStackTrace()
                        }
                    }
                }

                "playlist_deleted" -> {
                    GlobalScope.launch {
                        if (playlistIds == null) return@launch
                        // Local playlist rows are removed first, and the folders are refreshed
                        // afterwards.
                        playlistRepository.removePlaylistsFromDb(playlistIds)
                        subscriptionRepository.refreshFolders()
                    }
                }

                "playlist_invitation" -> {
                    GlobalScope.launch {
                        try {
                            libraryRepository.refreshUnreadActivity()
                        }
                        catch (e : ApiException) {
                            e.printStackTrace()
                        }
                    }

                    if (title != null && message != null) {
                        showNotification(if (subtitle != null) "$title $subtitle" else title, message, type)
                    }
                }

                "folder_updated", "folder_unpacked", "folder_created", "folder_deleted" -> {
                    // All four folder types share one action: folders are refreshed, then every
                    // playlist.
                    GlobalScope.launch {
                        subscriptionRepository.refreshFolders()
                        playlistRepository.refreshAllPlaylists()
                    }
                }

                "subscription_changed" -> {
                    GlobalScope.launch {
                        userRepository.refreshUser()
                    }
                }

                "user_profile_updated" -> {
                    // The user id is read on the calling thread before launching; when it is null,
                    // no refresh is made.
                    val userId = sessionManager.getUserId()
                    if (userId != null) {
                        GlobalScope.launch {
                            try {
                                userRepository.refreshUserProfile(userId)
                            }
                            catch (e : ApiException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                "recently_played_update" -> {
                    // Known type; nothing is done for it.
                }

                "activity_read" -> {
                    // Only the unread activity state is refreshed; nothing is shown to the user.
                    GlobalScope.launch {
                        try {
                            libraryRepository.refreshUnreadActivity()
                        }
                        catch (e : ApiException) {
                            e.printStackTrace()
                        }
                    }
                }

                else -> {
                    // Any type not listed above, including null, is logged as an error and
                    // otherwise dropped.
                    Log.e("ControlFCM", "Unhandled notification type: $type")
                }
            }
        }
    }

    /**
     * Only the superclass is called; the new token is not stored or sent anywhere in this class.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    companion object {
        /**
         * Tag for the debug logs in onMessageReceived.
         */
        private const val TAG = "ControlFCM"
    }
}
