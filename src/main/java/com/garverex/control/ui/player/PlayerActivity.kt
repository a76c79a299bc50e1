/*
 * Runs the full-screen player, which binds to MediaPlaybackService through a
 * MediaServiceConnection and mirrors the session's state in its views. Button taps go out as
 * transport-control commands, and the service's answers come back through one
 * MediaControllerCompat.Callback. That callback rewrites the title, artist, cover, times,
 * play/pause icon, mode buttons and the queue pager. mediaController is non-null only between
 * onConnected and onDisconnected, so the helpers return early outside that window. The cover pager
 * and the session queue are kept in step in both directions.
 */
package com.garverex.control.ui.player

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.media.AudioManager
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.viewpager.widget.SlowViewPager
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.garverex.control.R
import com.garverex.control.media.MediaPlaybackService
import com.garverex.control.media.MediaSeekBar
import com.garverex.control.ui.comments.CommentsActivity
import com.garverex.control.ui.queue.QueueActivity
import connection.MediaServiceConnection
import images.CoverTransformation
import org.koin.android.ext.android.inject
import app.player.PlayerViewModel
import player.QueueAdapter
import folder.sheet.SongMenuFragment
import songs.SongItem
import app.util.SwipeGestureDetector
import app.util.formatTrackTime
import app.util.getPlaceholderColor
import app.navigation.ResourceIds

class PlayerActivity : AppCompatActivity() {

    /**
     * Created on first use in onCreate, where the callback is set; it is an inner class because it
     * writes the activity's controller field and views.
     */
    private val mediaConnection by lazy { MediaConnection(this) }
    /**
     * The same instance is handed to the connection and registered on each connected controller,
     * then unregistered on disconnect.
     */
    private var playerCallback = PlayerCallback()
    private val swipeDetector = SwipeGestureDetector(this, object : SwipeGestureDetector.SwipeListener {
        override fun onSwipeUp() = openQueue()
        override fun onSwipeDown() = finish()
    })

    private val viewModel by inject<PlayerViewModel>()

    private var mediaController: MediaControllerCompat? = null
    private var currentMetadata: MediaMetadataCompat? = null
    /**
     * Set from the media id of the latest metadata and null until the first metadata arrives, so
     * the comments screen can receive a null song_id.
     */
    private var currentSongId: String? = null
    /**
     * Changed only by playback-state callbacks; it decides whether the play/pause button sends
     * pause or play.
     */
    private var isPlaying: Boolean = false

    private val queueAdapter = QueueAdapter()

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        // Fires when the user pages the covers, and sends the selected item's id to the session as
        // the queue item to skip to.
        override fun onPageSelected(position: Int) {
            Log.d("PlayerActivity", "onPageSelected: ${position}")

            val id = queueAdapter.items[position].id
            val mediaController = mediaController ?: return

            mediaController.transportControls?.skipToQueueItem(id)
        }
    }

    private fun openQueue() {
        startActivity(Intent(this, QueueActivity::class.java))
    }

    private fun showSongMenu(song: SongItem) {
        SongMenuFragment().apply {
            arguments = bundleOf("song_item" to song)
        }.show(supportFragmentManager, "bottom_sheet")
    }

    /**
     * Rebuilds the pager items from the session queue, one per entry, each with its queue id,
     * media id and the art URI read from the description extras.
     */
    private fun loadQueue() {
        val mediaController = mediaController ?: return
        val queue = mediaController.queue ?: return

        queueAdapter.items = queue.map {
            QueueAdapter.Item(
                    it.queueId,
                    it.description.mediaId!!,
                    it.description.extras?.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)
            )
        }
        queueAdapter.notifyDataSetChanged()
    }

    /**
     * Reads both modes from the controller, so the buttons follow the session even when the modes
     * were changed elsewhere.
     */
    private fun refreshModes() {
        val mediaController = mediaController ?: return

        updateShuffleButton(mediaController.shuffleMode)
        updateRepeatButton(mediaController.repeatMode)
    }

    /**
     * Moves the pager to the page whose queue id matches the playback state's active queue item;
     * it is not animated on first connect and is animated on track changes.
     */
    private fun seekToCurrent(animate: Boolean) {
        val mediaController = mediaController ?: return

        val activeId = mediaController.playbackState.activeQueueItemId
        val position = mediaController.queue?.indexOfFirst {
            it.queueId == activeId
        } ?: return

        // The listener is detached so that moving the pager here is not sent back as a queue skip
        val pager = findViewById<SlowViewPager>(ResourceIds.viewPager)
        pager.removeOnPageChangeListener(pageListener)
        pager.setCurrentItem(position, animate)
        pager.addOnPageChangeListener(pageListener)
    }

    /**
     * Mode 1 shows the single-repeat icon and mode 2 the plain repeat icon, both opaque; any other
     * value shows the plain icon dimmed to 0.2 to mark repeat as off.
     */
    private fun updateRepeatButton(mode: Int) {
        Log.d("PlayerActivity", "repeat: $mode")

        val repeatButton = findViewById<ImageButton>(ResourceIds.btnRepeat)
        when (mode) {
            1 -> {
                repeatButton.setImageResource(R.drawable.ic_player_repeat_one)
                repeatButton.alpha = 1.0f
            }
            2 -> {
                repeatButton.setImageResource(R.drawable.ic_player_repeat)
                repeatButton.alpha = 1.0f
            }
            else -> {
                repeatButton.setImageResource(R.drawable.ic_player_repeat)
                repeatButton.alpha = 0.2f
            }
        }
    }

    private fun updateShuffleButton(mode: Int) {
        Log.d("PlayerActivity", "shuffle: $mode")

        findViewById<ImageButton>(ResourceIds.btnShuffle)
                .alpha = if (mode == 1) 1.0f else 0.2f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.onFirstLoad()

        // Lets the layout draw under the status bar, which is made transparent, while keeping
        // insets stable when system bars change.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.setStatusBarColor(Color.TRANSPARENT)
        window.setFormat(PixelFormat.RGBA_8888)

        setContentView(R.layout.activity_player)

        findViewById<ImageButton>(ResourceIds.btnClose).setOnClickListener { finish() }
        findViewById<ImageButton>(ResourceIds.btnComments).setOnClickListener {
            val intent = Intent(this, CommentsActivity::class.java)
            intent.putExtra("song_id", currentSongId)
            startActivity(intent)
        }

        mediaConnection.setCallback(playerCallback)

        findViewById<ImageButton>(ResourceIds.btnPlayPause).setOnClickListener {
            if (isPlaying) {
                mediaConnection.transportControls().pause()
            } else {
                mediaConnection.transportControls().play()
            }
        }

        findViewById<ImageButton>(ResourceIds.btnNext).setOnClickListener {
            mediaConnection.transportControls().skipToNext()
        }

        findViewById<ImageButton>(ResourceIds.btnPrevious).setOnClickListener {
            mediaConnection.transportControls().skipToPrevious()
        }

        findViewById<ImageButton>(ResourceIds.btnShuffle).setOnClickListener {
            // Toggles between none and shuffle-all; with no controller the current mode counts as
            // none, so the tap asks for shuffle-all. The button updates at once rather than
            // waiting for the session.
            val newMode = if ((mediaController?.shuffleMode ?: PlaybackStateCompat.SHUFFLE_MODE_NONE) == PlaybackStateCompat.SHUFFLE_MODE_NONE) PlaybackStateCompat.SHUFFLE_MODE_ALL else PlaybackStateCompat.SHUFFLE_MODE_NONE
            Log.d("PlayerActivity", "new shuffle: $newMode")

            mediaConnection.transportControls().setShuffleMode(newMode)
            updateShuffleButton(newMode)
        }

        findViewById<ImageButton>(ResourceIds.btnRepeat).setOnClickListener {
            // Cycles none, all, one, then none again; any other value also goes to none. Example:
            // REPEAT_MODE_ALL becomes REPEAT_MODE_ONE, shown as the single-repeat icon.
            val newMode = when (mediaController?.repeatMode ?: PlaybackStateCompat.REPEAT_MODE_NONE) {
                PlaybackStateCompat.REPEAT_MODE_NONE -> PlaybackStateCompat.REPEAT_MODE_ALL
                PlaybackStateCompat.REPEAT_MODE_ALL -> PlaybackStateCompat.REPEAT_MODE_ONE
                else -> PlaybackStateCompat.REPEAT_MODE_NONE
            }
            Log.d("PlayerActivity", "new repeat: $newMode")

            mediaConnection.transportControls().setRepeatMode(newMode)
            updateRepeatButton(newMode)
        }

        findViewById<ImageButton>(ResourceIds.btnQueue).setOnClickListener {
            openQueue()
        }

        findViewById<ImageButton>(ResourceIds.btnOptions).setOnClickListener {
            viewModel.showOptions()
        }

        findViewById<MediaSeekBar>(ResourceIds.seekBar).setOnProgressChangeListener { progress ->
            findViewById<TextView>(ResourceIds.txtPosition).text = formatTrackTime(progress.toLong())
        }

        findViewById<ImageButton>(ResourceIds.btnFavorite).setOnClickListener {
            val songId = currentSongId ?: return@setOnClickListener
            // The selected flag is set by the favoriteState observer, so it decides whether this
            // tap favorites or unfavorites.
            if (it.isSelected) {
                // Does nothing if tapped before any metadata has set currentSongId.
                viewModel.unfavorite(songId)
            } else {
                viewModel.favorite(songId)
            }
        }

        findViewById<SlowViewPager>(ResourceIds.viewPager).apply {
            adapter = queueAdapter
            addOnPageChangeListener(pageListener)
            // Returning false leaves paging to the pager while the detector still sees each touch.
            setOnTouchListener { _, event ->
                swipeDetector.onTouch(event)
                false
            }
        }

        findViewById<ConstraintLayout>(ResourceIds.layoutRoot).setOnTouchListener { v, event ->
            swipeDetector.onTouch(event)
            // The root consumes its touches so the detector receives the full gesture outside the
            // pager.
            true
        }

        viewModel.favoriteState.observe(this) {
            findViewById<ImageButton>(ResourceIds.btnFavorite).isSelected = it
        }

        viewModel.uiState.observe(this) {
            showSongMenu(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Hardware volume keys then change the music stream while this screen is in front.
        volumeControlStream = AudioManager.STREAM_MUSIC
    }

    override fun onStart() {
        super.onStart()
        mediaConnection.connect()
    }

    override fun onStop() {
        super.onStop()
        findViewById<MediaSeekBar>(ResourceIds.seekBar).disconnectController()
        mediaConnection.disconnect()
    }

    private inner class MediaConnection(context: Context) : MediaServiceConnection(context, MediaPlaybackService::class.java) {
        /**
         * The controller is stored first because the three helpers below return early without it,
         * and the queue is loaded into the pager before the pager is moved to the active item.
         */
        override fun onConnected(mediaController: MediaControllerCompat) {
            this@PlayerActivity.mediaController = mediaController
            mediaController.registerCallback(playerCallback)
            findViewById<MediaSeekBar>(ResourceIds.seekBar).setMediaController(mediaController)

            refreshModes()
            loadQueue()
            seekToCurrent(false)
        }

        override fun onDisconnected() {
            // Unregistered before the reference is dropped, so this callback stops touching the
            // views.
            mediaController?.unregisterCallback(playerCallback)
            this@PlayerActivity.mediaController = null
        }
    }

    private inner class PlayerCallback : MediaControllerCompat.Callback() {

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            Log.d("PlayerActivity", "onMetadataChanged")

            if (metadata == null) return

            val audioId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            val songTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)

            findViewById<TextView>(ResourceIds.txtTitle).text = songTitle

            metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST).also { artist ->
                val authorView = findViewById<TextView>(ResourceIds.txtArtist)
                authorView.text = artist
                authorView.visibility = if (artist?.isNotEmpty() == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            val artUri = metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)

            val wrapper = findViewById<FrameLayout>(ResourceIds.layoutCover)
            // The tag holds the media id of the cover last shown, so repeated metadata for the
            // same track does not restart the fade.
            if (wrapper.tag != audioId) {
                wrapper.tag = audioId

                // The back image is moved to the front and faded in over the previous cover
                val coverView = wrapper.getChildAt(0) as ImageView
                // Alpha is zeroed before the move so the incoming view does not flash at full
                // opacity over the old cover.
                coverView.alpha = 0f
                wrapper.removeViewAt(0)
                wrapper.addView(coverView, 1)

                if (artUri != null) {
                    // Loads the art decoded at 200 by 200, centre-cropped and then passed through
                    // CoverTransformation; the background is cleared so an earlier placeholder
                    // colour does not show.
                    Glide
                            .with(applicationContext)
                            .load(artUri)
                            .apply(RequestOptions
                                    .overrideOf(200, 200)
                            )
                            .apply(RequestOptions
                                    .bitmapTransform(
                                            MultiTransformation(
                                                    CenterCrop(),
                                                    CoverTransformation(50)
                                            )
                                    )
                            )
                            .into(coverView)
                    coverView.setBackground(null)
                } else {
                    // Without art the view shows a flat colour picked by getPlaceholderColor from
                    // the media id, and any earlier image is removed.
                    val themeColor: Int = getPlaceholderColor(resources, audioId)
                    coverView.setImageDrawable(null)
                    coverView.setBackgroundColor(themeColor)
                }
                coverView.animate().setDuration(300).alpha(1.0f).start()
            }

            // Resets the position label for the new track; later progress changes from the seek
            // bar listener overwrite it.
            findViewById<TextView>(ResourceIds.txtPosition).text = formatTrackTime(0)
            // When the metadata carries no duration, getLong gives 0 and the label shows a zero
            // time.
            findViewById<TextView>(ResourceIds.txtDuration).text = formatTrackTime(metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION))

            currentSongId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            currentSongId?.let { viewModel.setAudioId(it) }

            currentMetadata = metadata

            refreshModes()
            // Animated, so each track change slides the pager to the new active item.
            seekToCurrent(true)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            Log.d("PlayerActivity", "onPlaybackStateChanged")
            // Buffering counts as playing, so the button shows pause while a track loads; a null
            // state counts as not playing.
            isPlaying = state != null && (state.state == PlaybackStateCompat.STATE_PLAYING || state.state == PlaybackStateCompat.STATE_BUFFERING)

            findViewById<ImageButton>(ResourceIds.btnPlayPause).setImageResource(
                    if (isPlaying) R.drawable.ic_player_pause else R.drawable.ic_player_play
            )
        }

        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
            Log.d("PlayerActivity", "onQueueChanged");
            loadQueue()
        }
    }
}
