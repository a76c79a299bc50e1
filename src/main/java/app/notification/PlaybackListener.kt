package app.notification

import android.support.v4.media.session.PlaybackStateCompat

/**
 * Receives what the PlaybackController's player does: each new playback state, and the end of
 * the current item.
 */
abstract class PlaybackListener {
    abstract fun onPlaybackStateChanged(state: PlaybackStateCompat)

    open fun onPlaybackCompleted() {}
}
