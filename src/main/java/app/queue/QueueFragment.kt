package app.queue

import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MediaQueueAdapterBinding
import app.base.BaseFragment
import app.navigation.ResourceIds
import app.util.SwipeGestureDetector
import com.garverex.control.R
import com.garverex.control.media.MediaPlaybackService
import com.garverex.control.ui.queue.MiniPlayerControllerView
import java.util.Collections
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import playback.MediaBrowserHelper

// Fragment showing the current media queue
class QueueFragment : BaseFragment() {
    @get:JvmName("viewModelInstance")
    private val viewModel: ContextService by inject()

    override fun getViewModel(): ContextService {
        return viewModel
    }

    // region Class Variables
    val queueAdapter = MediaQueueAdapterBinding()
    private var mediaController: MediaControllerCompat? = null

    private val layoutManager by lazy {
        LinearLayoutManager(context)
    }

    lateinit var touchHelper: ItemTouchHelper

    private val navigationListener = object : SwipeGestureDetector.SwipeListener {
        override fun onSwipeUp() {
        }

        override fun onSwipeDown() {
            // A swipe down while the list is at the top closes the host activity.
            activity?.finish()
        }
    }

    private val gestureDetector by lazy {
        SwipeGestureDetector(requireContext(), navigationListener)
    }
    // endregion

    // region Lifecycle Methods
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_queue, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val queueList = requireView().findViewById<RecyclerView>(ResourceIds.queueList)
        queueList.adapter = queueAdapter
        queueList.layoutManager = layoutManager

        val touchHelperCallback = object : ItemTouchHelper.Callback() {

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val extras = Bundle()
                val from = viewHolder.adapterPosition
                val to = target.adapterPosition

                extras.putInt("from", from)
                extras.putInt("to", to)

                // The move is sent to the session under the "from" and "to" keys before the local
                // list changes, so both sides see the same reorder.
                mediaConnection.transportControls.sendCustomAction("move_queue_item", extras)

                // Collections.swap throws IndexOutOfBoundsException if either position is outside
                // the adapter's current list.
                Collections.swap(queueAdapter.currentItems(), from, to)
                queueAdapter.notifyItemMoved(from, to)

                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }

            // Disable default swipe to dismiss behavior
            override fun isItemViewSwipeEnabled(): Boolean {
                return false
            }

            override fun isLongPressDragEnabled(): Boolean {
                return false
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    viewHolder?.itemView?.setBackgroundResource(R.color.background_light)
                }
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                // Clears the highlight set in the drag state, then rebuilds the list from the
                // controller's queue without scrolling.
                viewHolder.itemView.background = null
                updateQueue(false)
            }


            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
            }

        }

        touchHelper = ItemTouchHelper(touchHelperCallback)
        touchHelper.attachToRecyclerView(queueList)

        queueList.setOnTouchListener { _, event -> onRecyclerTouch(event) }

        val miniPlayerController =
            requireView().findViewById<MiniPlayerControllerView>(ResourceIds.miniPlayerController)

        miniPlayerController.setOnShuffleModeChanged {
            // The refresh runs on the main thread 100 ms after the shuffle change and scrolls to
            // the playing item.
            GlobalScope.launch(Dispatchers.Main) {
                delay(100)
                updateQueue(true)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the disconnect in onStop.
        mediaConnection.connect()
    }

    override fun onStop() {
        super.onStop()
        mediaConnection.disconnect()
    }
    // endregion


    // region Util Methods
    private fun toQueueItems(
        playerQueue: List<MediaSessionCompat.QueueItem>,
        activeId: Long
    ): List<QueueItem> {
        // Get index of currently playing item
        val i = playerQueue.indexOfFirst {
            val id = it.queueId
            activeId == id
        }

        // Items before the active one are PLAYED, it is PLAYING, and the rest are QUEUED. With the
        // active item at index 2 of 5, indices 0 and 1 are PLAYED, 2 is PLAYING, and 3 and 4 are
        // QUEUED. If no id matches, i is -1 and every item is QUEUED.
        return playerQueue.mapIndexed { index, queueItem ->
            val isPlayed = index < i
            val isPlaying = index == i
            // Title and media id must be present or this throws; album and artwork URI may be
            // null.
            QueueItem(
                dbId = queueItem.queueId,
                title = queueItem.description.title!!.toString(),
                album = queueItem.description.subtitle?.toString(),
                artworkURI = queueItem.description.extras?.getString(MediaMetadataCompat.METADATA_KEY_ART_URI),
                state = when {
                    isPlayed -> QueueItem.State.PLAYED
                    isPlaying -> QueueItem.State.PLAYING
                    else -> QueueItem.State.QUEUED
                },
                mediaID = queueItem.description.mediaId!!
            )

        }
    }

    private fun updateQueue(scrollToScrubberPos: Boolean) {
        // Nothing is shown until a controller is connected and it reports a queue.
        if (mediaController == null) return
        val queue = mediaController?.queue ?: return
        val activeId = mediaController!!.playbackState.activeQueueItemId

        val queueItems = toQueueItems(queue, activeId)

        // This is -1 when the active id is not in the queue.
        val scrollTo = queueItems.indexOfFirst {
            it.dbId == activeId
        }

        // Checked before the new items are submitted, so it reflects the list as it was.
        val firstItem = queueAdapter.itemCount == 0

        queueAdapter.submitItems(queueItems)

        // On first load, scroll a few items above the playing item
        if (firstItem) {
            val rv = requireView().findViewById<RecyclerView>(ResourceIds.queueList)
            // Clamped at 0. Playing at index 10 scrolls to 7, at index 1 to 0, and when not found
            // (-1) to 0.
            rv.scrollToPosition(max(0, scrollTo - 3))
        } else {
            if (scrollToScrubberPos)
                requireView().findViewById<RecyclerView>(ResourceIds.queueList)
                    .scrollToPosition(scrollTo)
        }
    }

    // Forward touches to the swipe detector while the list is scrolled to the top
    private fun onRecyclerTouch(event: MotionEvent): Boolean {
        val firstItem = layoutManager.findFirstVisibleItemPosition()
        // Returning false leaves the event to the list, so scrolling and dragging still work.
        if (firstItem == 0)
            gestureDetector.onTouch(event)
        return false
    }
    // endregion

    // region MediaConnection
    private val mediaConnection by lazy {
        // Built on first use; throws if the fragment has no context at that point.
        MediaConnection(context!!)
    }

    private inner class MediaConnection(context: Context) :
        MediaBrowserHelper(
            context, MediaPlaybackService::class.java
        ) {
        override fun onConnected(controller: MediaControllerCompat) {
            // Set before updateQueue, which returns early while this is null.
            this@QueueFragment.mediaController = controller

            val miniPlayerController =
                requireView().findViewById<MiniPlayerControllerView>(ResourceIds.miniPlayerController)
            miniPlayerController.setMediaController(controller)

            updateQueue(false)
        }

        override fun onDisconnected() {
            // Cleared so later callbacks stop rebuilding the queue.
            this@QueueFragment.mediaController = null

            val miniPlayerController =
                requireView().findViewById<MiniPlayerControllerView>(ResourceIds.miniPlayerController)
            miniPlayerController.setMediaController(null)
        }
    }
    // endregion

    // region Listeners
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Queue and shuffle changes refresh in place, while metadata changes also scroll to the
        // playing item.
        mediaConnection.registerCallback(MediaCallback())
        queueAdapter.setItemListener(
            ItemListener(
                {
                    mediaConnection.transportControls.skipToQueueItem(it.dbId)
                },
                {
                    // touchHelper is assigned in onViewCreated. This lambda throws
                    // UninitializedPropertyAccessException if it runs before then.
                    touchHelper.startDrag(it)
                }
            )
        )
    }

    private inner class MediaCallback : MediaControllerCompat.Callback() {
        override fun onShuffleModeChanged(shuffleMode: Int) {
            Log.d("QueueFragment", "onShuffleModeChanged")
            updateQueue(false)
        }

        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
            Log.d("QueueFragment", "onQueueChanged")
            updateQueue(false)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            Log.d("QueueFragment", "onMetadataChanged")
            updateQueue(true)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            Log.d("QueueFragment", "onPlaybackStateChanged")
            state?.let {
                requireView().findViewById<MiniPlayerControllerView>(ResourceIds.miniPlayerController)
                    .setPlaybackState(it)
            }
        }
    }
    // endregion

    // region Lifecycle
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Throws ClassCastException if the host activity is not an AppCompatActivity.
        val activity = this.activity as AppCompatActivity

        // minimize button
        activity.supportActionBar
            ?.setHomeAsUpIndicator(R.drawable.ic_player_collapse)
    }
    // endregion
}
