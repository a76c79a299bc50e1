/*
 * Shows the activity feed one page at a time from a PagedList. DIFF works out how a new list
 * differs from the one on screen, and a single ActivityItemAdapter, built from the listener,
 * creates and fills each row's view.
 */
package feed

import activity.ActivityItemAdapter
import activity.ActivityListItem
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * The paged list of the activity feed; each row is created and bound by [ActivityItemAdapter].
 */
class ActivityAdapter(listener: ActivityItemAdapter.ActionListener) :
    PagedListAdapter<ActivityListItem, ActivityAdapter.ViewHolder>(DIFF) {

    /**
     * All rows share this one delegate, so every row reports its actions to the same listener.
     */
    private val delegate = ActivityItemAdapter(listener)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(delegate.createView(parent))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Without placeholders every position holds an item.
        getItem(position)?.let { delegate.bindView(it, holder.itemView) }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<ActivityListItem>() {
            // Both checks use equality, so an item that differs from its old version is removed
            // and inserted rather than rebound in place.
            override fun areItemsTheSame(oldItem: ActivityListItem, newItem: ActivityListItem) = oldItem == newItem

            override fun areContentsTheSame(oldItem: ActivityListItem, newItem: ActivityListItem) = oldItem == newItem
        }
    }
}
