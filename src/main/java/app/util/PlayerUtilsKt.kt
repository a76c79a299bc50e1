/*
 * Converts songs to media descriptions on Dispatchers.Default, stores them and the start position
 * on queueManager, then sends the "set_queue" custom action with an empty Bundle. The queue and
 * position must be set before the action is sent.
 */
package app.util

import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import app.music.model.Song
import app.notification.QueueManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import playback.MediaBrowserHelper

suspend fun playSongs(context: Context, controller: MediaBrowserHelper, queueManager: QueueManager, songs: List<Song>, position: Long) {
    withContext(Dispatchers.Default) {
        val items: List<MediaDescriptionCompat> = songs.map { it.toMediaDescription(context, Bundle(), false) }
        queueManager.queue = items
        queueManager.position = position
        val params = Bundle()
        controller.transportControls.sendCustomAction("set_queue", params)
    }
}
