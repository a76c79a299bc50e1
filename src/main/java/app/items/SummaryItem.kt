package app.items

import adapter.ListItem

/**
 * The row under a song list: how many songs, their total duration in seconds and size in bytes.
 */
data class SummaryItem(val count: Int, val duration: Float, val size: Long) : ListItem() {
    override fun areItemsTheSame(other: ListItem): Boolean = other is SummaryItem
}
