package com.garverex.control.media

import android.animation.ValueAnimator
import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.os.SystemClock
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar

/**
 * A horizontal progress bar that follows the position of a media session: the duration from its
 * metadata, the position from its playback state, moved on by an animator while it plays.
 */
class MediaProgressBar(context: Context, attrs: AttributeSet?) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    private val follower = ProgressFollower { progress = it }

    fun setMediaController(controller: MediaControllerCompat?) {
        follower.setMediaController(controller) { max = it }
    }

    fun stop() = follower.setMediaController(null) {}
}

/**
 * Keeps a progress value in step with a media controller. Shared by MediaProgressBar and
 * MediaSeekBar.
 */
internal class ProgressFollower(private val onProgress: (Int) -> Unit) {
    private var controller: MediaControllerCompat? = null
    private var animator: ValueAnimator? = null
    private var onDuration: (Int) -> Unit = {}
    private var duration = 0

    private val callback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            duration = metadata?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)?.toInt() ?: 0
            onDuration(duration)
            onProgress(0)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            animator?.cancel()
            animator = null
            val position = (state?.position ?: 0L).let { pos ->
                if (state?.state == PlaybackStateCompat.STATE_PLAYING && state.lastPositionUpdateTime > 0) {
                    pos + ((SystemClock.elapsedRealtime() - state.lastPositionUpdateTime) * state.playbackSpeed).toLong()
                } else {
                    pos
                }
            }.toInt()
            onProgress(position)
            if (state?.state == PlaybackStateCompat.STATE_PLAYING && duration > position) {
                val speed = state.playbackSpeed.takeIf { it > 0f } ?: 1f
                animator = ValueAnimator.ofInt(position, duration).apply {
                    this.duration = ((this@ProgressFollower.duration - position) / speed).toLong()
                    interpolator = LinearInterpolator()
                    addUpdateListener { onProgress(it.animatedValue as Int) }
                    start()
                }
            }
        }
    }

    /**
     * Null lets go of the current controller and stops the animator.
     */
    fun setMediaController(controller: MediaControllerCompat?, onDuration: (Int) -> Unit) {
        this.controller?.unregisterCallback(callback)
        animator?.cancel()
        animator = null
        this.controller = controller
        this.onDuration = onDuration
        if (controller != null) {
            controller.registerCallback(callback)
            callback.onMetadataChanged(controller.metadata)
            callback.onPlaybackStateChanged(controller.playbackState)
        }
    }

    /**
     * Stops the animator while the user drags, so the thumb stays under the finger.
     */
    fun pause() {
        animator?.cancel()
        animator = null
    }

    fun seekTo(position: Int) {
        controller?.transportControls?.seekTo(position.toLong())
    }
}
