package app.queue

import androidx.recyclerview.widget.RecyclerView

/**
 * What the queue rows report: a tap on a row, and a touch on a row's drag handle.
 */
class ItemListener(
    val onClick: (QueueItem) -> Unit,
    val onStartDrag: (RecyclerView.ViewHolder) -> Unit
)
