/*
 * Abstract base fragment that binds to MediaPlaybackService through a MediaBrowserHelper and
 * relays player events to subclasses and the view model. A MediaCallback is registered on the
 * browser in onCreate, the connection opens in onStart and closes in onStop. While connected,
 * mediaController holds the session controller. Metadata changes reach subclasses through
 * onSongIdChanged, and playback state changes go to songsViewModel.onPositionSelected. playSongs
 * starts playback only for signed-in users and shows an error dialog otherwise.
 */
package playlist.ui

import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.base.BaseFragment
import app.music.model.Song
import playback.MediaBrowserHelper
import app.notification.QueueManager
import app.util.playSongs
import com.garverex.control.R
import com.garverex.control.media.MediaPlaybackService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

abstract class BaseSongsFragment : BaseFragment() {

    /**
     * The helper is built on first use, and context!! throws if that happens while the fragment is
     * detached; onCreate is the first place it is touched.
     */
    private val browserLazy = lazy { BrowserConnection(context!!) }
    /**
     * Non-null only between BrowserConnection.onConnected and onDisconnected, so subclasses must
     * null-check it.
     */
    protected var mediaController: MediaControllerCompat? = null
    private val browser: BrowserConnection by browserLazy
    private val player: QueueManager by inject()
    private val viewCache3 = LinkedHashMap<Int, View>()

    protected abstract val songsViewModel: PlaylistBaseViewModel
    abstract fun onSongIdChanged(audioId: String)

    /**
     * Runs on the main thread in GlobalScope, so it outlives the fragment; requireContext() throws
     * IllegalStateException if the fragment has been detached by then.
     */
    fun playSongs(queue: List<Song>, definedSongId: Long) = GlobalScope.launch(Dispatchers.Main) {
        if (songsViewModel.isUserSignedIn())
            playSongs(requireContext(), browser, player, queue, definedSongId)
        else
            AlertDialog.Builder(requireContext())
                    .setTitle(R.string.expired_subscription)
                    .setMessage(R.string.play_song_error_subscription)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
    }

    protected fun setShuffleMode(shuffleMode: Int) {
        browser.transportControls().setShuffleMode(shuffleMode)
    }

    override fun onStart() {
        super.onStart()
        browser.connect()
    }

    override fun onStop() {
        super.onStop()
        browser.disconnect()
    }

    override fun clearViewCache() {
        viewCache3.clear()
    }

    override fun getTopInset(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment instance, before onStart opens the connection.
        browser.registerCallback(MediaCallback())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private inner class BrowserConnection(context: Context)
        : MediaBrowserHelper(context, MediaPlaybackService::class.java) {

        override fun onConnected(controller: MediaControllerCompat) {
            this@BaseSongsFragment.mediaController = controller
        }

        override fun onDisconnected() {
            this@BaseSongsFragment.mediaController = null
        }
    }

    private inner class MediaCallback : MediaControllerCompat.Callback() {

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            metadata?.let {
                // The session's media id is treated as the song id passed to the subclass.
                val songId = it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                Log.d("SongsFragment", "onMetadataChanged $metadata")
                onSongIdChanged(songId)
            }
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            state?.let {
                Log.d("SongsFragment", "onPlaybackStateChanged $state")
                // Forwards the raw PlaybackStateCompat state int (for example STATE_PLAYING), not
                // a list position.
                songsViewModel.onPositionSelected(it.state)
            }
        }
    }
}
