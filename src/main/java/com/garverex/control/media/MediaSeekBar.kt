/*
 * A seek bar wired to a ProgressFollower. The follower moves the thumb while the session plays,
 * and the bar's own listener stops that while the user drags and seeks on release. The bar moves
 * only after setMediaController is called; disconnectController undoes it.
 */
package com.garverex.control.media

import android.content.Context
import android.support.v4.media.session.MediaControllerCompat
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A seek bar that follows a media session's position and seeks the session when the user lets go
 * of the thumb.
 */
class MediaSeekBar(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs) {

    private var onProgressChange: (Int) -> Unit = {}
    /**
     * True from touch start to touch stop. While it is set, the follower's updates are dropped, so
     * the thumb stays where the user put it.
     */
    private var tracking = false
    private val follower = ProgressFollower { if (!tracking) progress = it }

    init {
        super.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            // Reports every change, whether it came from the follower or from the user.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) =
                onProgressChange(progress)

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                tracking = true
                follower.pause()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                tracking = false
                // Seeks to where the thumb was let go. When the session reports its new state, the
                // follower's callback restarts the animation from there.
                follower.seekTo(progress)
            }
        })
    }

    fun setOnProgressChangeListener(listener: (Int) -> Unit) {
        onProgressChange = listener
    }

    fun setMediaController(controller: MediaControllerCompat) {
        follower.setMediaController(controller) { max = it }
    }

    fun disconnectController() = follower.setMediaController(null) {}
}
