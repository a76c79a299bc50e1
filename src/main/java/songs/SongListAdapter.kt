/*
 * Binds SongItem rows into the item_song layout for a RecyclerView, with the row height and cover
 * art controlled by the large flag. Each bind works out the row's mode from the item. Songs still
 * transcoding or uploading show a status indicator and ignore row taps. Queue rows show a drag
 * handle and the queue background. Rows with showAddButton swap the more button for an add button.
 * Clicks and drag starts go to optional callbacks set through the setters, and a null callback
 * makes the matching event do nothing.
 */
package songs

import adapter.BaseAdapter
import adapter.ViewHolder
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.garverex.control.R
import com.garverex.control.ui.base.ArtworkView

class SongListAdapter @JvmOverloads constructor(private val large: Boolean = false) : BaseAdapter<SongItem, View>(SongItem::class.java) {
    private var onItemClickListener: ((SongItem) -> Unit)? = null
    private var onMoreClickListener: ((View, SongItem) -> Unit)? = null
    private var onAddClickListener: ((SongItem) -> Unit)? = null
    private var onDragStartListener: ((RecyclerView.ViewHolder) -> Unit)? = null

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_song, parent, false)
        view.layoutParams = view.layoutParams.apply {
            // The inflated params come from the parent, so only the height is replaced:
            // item_height_large when large, otherwise item_height.
            height = parent.resources.getDimensionPixelSize(if (large) R.dimen.item_height_large else R.dimen.item_height)
        }
        return view
    }

    override fun bindView(item: SongItem, view: View) {
        val isTranscoding = item.song.transcoding
        val isUploading = item.song.uploading
        // Either flag puts the row into preprocessing, which disables the title, hides the artist
        // and makes row taps do nothing.
        val isInPreprocessing = isTranscoding || isUploading
        view.findViewById<TextView>(R.id.txtTitle).text = item.song.title
        // Queue rows skip this, so a recycled view keeps whatever selected state the title last
        // had.
        if (!item.inQueue) {
            view.findViewById<TextView>(R.id.txtTitle).isSelected = item.isSelected
        }
        view.findViewById<TextView>(R.id.txtTitle).isEnabled = !isInPreprocessing && item.isEnabled
        view.findViewById<TextView>(R.id.txtArtist).text = item.song.artist
        view.setOnClickListener { handleItemClick(isInPreprocessing, item, it) }
        view.findViewById<ImageButton>(R.id.btnMore).setOnClickListener { handleMoreClick(item, it) }
        view.findViewById<LinearLayout>(R.id.transcodingIndicator).isVisible = isInPreprocessing
        // Transcoding takes precedence, so a song both transcoding and uploading shows the
        // transcoding text. The text is set even when the indicator is hidden.
        view.findViewById<TextView>(R.id.txtTranscodingStatus).text =
            view.resources.getString(if (isTranscoding) R.string.transcoding else R.string.uploading)
        view.findViewById<TextView>(R.id.txtArtist).isVisible =
            !isInPreprocessing && !item.song.artist.isNullOrEmpty()
        view.findViewById<ArtworkView>(R.id.imgCover).isVisible = large
        view.findViewById<ArtworkView>(R.id.imgCover).setSong(item.song)
        view.findViewById<ImageView>(R.id.imgPlaying).visibility = View.GONE
        // The more button shows only on plain rows. An add row or a queue row hides it, and a row
        // that is both shows only the add button.
        view.findViewById<ImageButton>(R.id.btnMore).isVisible = !item.showAddButton && !item.inQueue
        view.findViewById<ImageButton>(R.id.btnAdd).isVisible = item.showAddButton
        view.findViewById<ImageButton>(R.id.btnAdd).setOnClickListener { handleAddClick(item, it) }
        view.findViewById<ImageView>(R.id.imgDragHandle).isVisible = item.inQueue
        // The theme's selectable background is resolved on every bind and serves non-queue rows.
        // Queue rows use bg_queue_item instead.
        val selectableBackground = TypedValue()
        view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, selectableBackground, true)
        view.setBackgroundResource(if (item.inQueue) R.drawable.bg_queue_item else selectableBackground.resourceId)
        val format: Int? = item.format
        // The format badge is shown for format 3 only
        view.findViewById<LinearLayout>(R.id.formatContainer).run {
            if (format == 3) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    override fun bindHolder(item: SongItem, holder: ViewHolder<SongItem, View>) {
        super.bindHolder(item, holder)
        // The touch listener is attached per holder rather than in bindView because the drag
        // callback needs the RecyclerView holder, not the item.
        holder.itemView.findViewById<ImageView>(R.id.imgDragHandle).setOnTouchListener { v, event ->
            onDragHandleTouched(holder, v, event)
        }
    }

    fun setOnAddClickListener(listener: ((SongItem) -> Unit)?) {
        onAddClickListener = listener
    }

    fun setOnDragStartListener(listener: ((RecyclerView.ViewHolder) -> Unit)?) {
        onDragStartListener = listener
    }

    fun setOnItemClickListener(listener: ((SongItem) -> Unit)?) {
        onItemClickListener = listener
    }

    fun setOnMoreClickListener(listener: ((View, SongItem) -> Unit)?) {
        onMoreClickListener = listener
    }

    private fun handleItemClick(isInPreprocessing: Boolean, item: SongItem, view: View) {
        if (!isInPreprocessing) {
            onItemClickListener?.invoke(item)
        }
    }

    private fun handleMoreClick(item: SongItem, view: View) {
        onMoreClickListener?.invoke(view, item)
    }

    private fun handleAddClick(item: SongItem, view: View) {
        onAddClickListener?.invoke(item)
    }

    /**
     * Reports a drag start on the initial touch-down only. It returns false so the touch is not
     * consumed and other handlers still receive it.
     */
    private fun onDragHandleTouched(holder: ViewHolder<SongItem, View>, v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            onDragStartListener?.invoke(holder)
        }
        return false
    }
}
