/*
 * Shows the play queue from a local list, which submitItems replaces as a whole before redrawing
 * every row. Each ViewHolder binds one QueueItem: title and album, a bold accent-coloured title
 * for the playing item, half opacity for played items, and artwork loaded with Glide or a
 * placeholder colour. Taps and touches on the drag handle go to the listener set with
 * setItemListener. With no listener set, they do nothing.
 */
package app.adapter

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.queue.ItemListener
import app.queue.QueueItem
import app.util.getPlaceholderColor
import com.bumptech.glide.Glide
import com.garverex.control.R

/**
 * Rows of the queue screen: played items dimmed, the playing one in the accent colour. A tap
 * reports the row, a touch on the handle starts a drag.
 */
class MediaQueueAdapterBinding : RecyclerView.Adapter<MediaQueueAdapterBinding.ViewHolder>() {
    private val items = mutableListOf<QueueItem>()
    private var itemListener: ItemListener? = null

    /**
     * Returns the backing list itself. A caller that reorders it must also notify the adapter, or
     * the rows and the list fall out of step.
     */
    fun currentItems(): MutableList<QueueItem> = items

    @SuppressLint("NotifyDataSetChanged")
    fun submitItems(newItems: List<QueueItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun setItemListener(listener: ItemListener) {
        itemListener = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_queue, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.txtTitle)!!
        private val album = view.findViewById<TextView>(R.id.txtAlbum)!!
        private val artwork = view.findViewById<ImageView>(R.id.imgArtwork)!!
        // Captured once from the freshly inflated layout, before any bind recolours it, so a
        // recycled row can go back to its own colour after it showed the playing item.
        private val titleColor = title.currentTextColor

        @SuppressLint("ClickableViewAccessibility")
        fun bind(item: QueueItem) {
            title.text = item.title
            album.text = item.album
            album.visibility = if (item.album.isNullOrEmpty()) View.GONE else View.VISIBLE
            val playing = item.state == QueueItem.State.PLAYING
            title.setTypeface(null, if (playing) Typeface.BOLD else Typeface.NORMAL)
            title.setTextColor(
                if (playing) ContextCompat.getColor(itemView.context, R.color.golden)
                else titleColor
            )
            // Set for every state, because a recycled holder would otherwise keep the 0.5 alpha of
            // an earlier played item.
            itemView.alpha = if (item.state == QueueItem.State.PLAYED) 0.5f else 1f
            if (item.artworkURI != null) {
                // Clears the placeholder colour a recycled row may have had, so it cannot show
                // around the loaded image.
                artwork.background = null
                Glide.with(artwork).load(item.artworkURI).into(artwork)
            } else {
                // Cancels any Glide load still pending for this recycled view, so a late image
                // cannot replace the placeholder.
                Glide.with(artwork).clear(artwork)
                artwork.setBackgroundColor(getPlaceholderColor(itemView.resources, item.mediaID))
            }
            itemView.setOnClickListener { itemListener?.onClick?.invoke(item) }
            // Only ACTION_DOWN starts a drag, and this holder is passed on. Returning false leaves
            // the touch unconsumed.
            itemView.findViewById<View>(R.id.btnDrag)!!.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) itemListener?.onStartDrag?.invoke(this)
                false
            }
        }
    }
}
