package app.notification

import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat.QueueItem
import android.support.v4.media.session.PlaybackStateCompat
import app.music.model.PlayQueue

/**
 * The play queue the media session publishes. Items keep the ids they were given when added;
 * originalItems holds the order before shuffling, items the order that plays. Callers run on the
 * main thread and on IO coroutines, so every member is synchronized.
 */
class QueueManager {
    private val originalItems = mutableListOf<QueueItem>()
    private val items = mutableListOf<QueueItem>()
    private var activeItemId = -1L
    private var nextItemId = 0L
    private var shuffleMode = PlaybackStateCompat.SHUFFLE_MODE_NONE

    /**
     * Setting it replaces the queue with one item for each description, the first one active.
     */
    var queue: List<MediaDescriptionCompat>
        @JvmName("getDescriptions") @Synchronized get() = items.map { it.description }
        @Synchronized set(value) {
            clearQueue()
            value.forEach { addItem(it) }
        }

    /**
     * Index of the active item; setting it makes the item at that index active.
     */
    var position: Long
        @Synchronized get() = getCurrentIndex().toLong()
        @Synchronized set(value) {
            items.getOrNull(value.toInt())?.let { activeItemId = it.queueId }
        }

    @Synchronized
    fun getQueue(): List<QueueItem> = items.toList()

    @Synchronized
    fun addItem(description: MediaDescriptionCompat) {
        val item = QueueItem(description, nextItemId++)
        items.add(item)
        originalItems.add(item)
        if (activeItemId < 0) activeItemId = item.queueId
    }

    @Synchronized
    fun insertItem(description: MediaDescriptionCompat, index: Int) {
        val item = QueueItem(description, nextItemId++)
        val at = index.coerceIn(0, items.size)
        // In the original order the item follows the one it follows in the playing order.
        val before = items.getOrNull(at - 1)
        originalItems.add(if (before == null) 0 else originalItems.indexOf(before) + 1, item)
        items.add(at, item)
        if (activeItemId < 0) activeItemId = item.queueId
    }

    /**
     * Removes the first item with the description's media id. When it was the active item, the
     * item that takes its place becomes active (the new last one at the end of the queue).
     */
    @Synchronized
    fun removeItem(description: MediaDescriptionCompat) {
        val index = items.indexOfFirst { it.description.mediaId == description.mediaId }
        if (index < 0) return
        val item = items.removeAt(index)
        originalItems.remove(item)
        if (item.queueId == activeItemId) {
            activeItemId = items.getOrNull(index.coerceAtMost(items.size - 1))?.queueId ?: -1L
        }
    }

    @Synchronized
    fun moveItem(from: Int, to: Int) {
        if (from !in items.indices || to !in items.indices) return
        items.add(to, items.removeAt(from))
        if (shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_NONE) {
            originalItems.clear()
            originalItems.addAll(items)
        }
    }

    @Synchronized
    fun clearQueue() {
        items.clear()
        originalItems.clear()
        activeItemId = -1L
    }

    /**
     * SHUFFLE_MODE_ALL plays the active item first and the others in random order; any other mode
     * goes back to the original order. The active item stays active.
     */
    @Synchronized
    fun shuffleQueue(mode: Int) {
        shuffleMode = mode
        items.clear()
        if (mode == PlaybackStateCompat.SHUFFLE_MODE_ALL) {
            val active = originalItems.filter { it.queueId == activeItemId }
            items.addAll(active + (originalItems - active.toSet()).shuffled())
        } else {
            items.addAll(originalItems)
        }
    }

    @Synchronized
    fun getCurrentIndex(): Int = items.indexOfFirst { it.queueId == activeItemId }

    @Synchronized
    fun getActiveQueueItemId(): Long = activeItemId

    @Synchronized
    fun setActiveQueueItemId(id: Long) {
        activeItemId = id
    }

    @Synchronized
    fun getQueueItem(id: Long): QueueItem? = items.find { it.queueId == id }

    @Synchronized
    fun skipToPrevious() {
        items.getOrNull(getCurrentIndex() - 1)?.let { activeItemId = it.queueId }
    }

    @Synchronized
    fun skipToQueueItem(id: Long) {
        getQueueItem(id)?.let { activeItemId = it.queueId }
    }

    /**
     * Makes the next item active. After the last one the queue starts over; a shuffled queue is
     * shuffled anew then. Returns whether the order of the queue changed.
     */
    @Synchronized
    fun moveToNext(): Boolean {
        val next = items.getOrNull(getCurrentIndex() + 1)
        if (next != null) {
            activeItemId = next.queueId
            return false
        }
        if (items.isEmpty()) return false
        if (shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_ALL) {
            val shuffled = items.shuffled()
            items.clear()
            items.addAll(shuffled)
            activeItemId = items.first().queueId
            return true
        }
        activeItemId = items.first().queueId
        return false
    }

    /**
     * The queue as CacheRepository saves it: media ids and item ids in both orders.
     */
    @Synchronized
    fun toPlayQueue(): PlayQueue {
        fun List<QueueItem>.saved() = map { app.music.model.QueueItem(it.description.mediaId ?: "", it.queueId) }
        return PlayQueue(originalItems.saved(), items.saved(), activeItemId, nextItemId, shuffleMode)
    }

    /**
     * Puts back a saved queue. describe gives the description for a media id, or null for a song
     * that is gone; such items are left out.
     */
    @Synchronized
    fun restore(saved: PlayQueue, describe: (String) -> MediaDescriptionCompat?) {
        val descriptions = saved.originalItems.associate { it.mediaId to describe(it.mediaId) }
        fun List<app.music.model.QueueItem>.restored() =
            mapNotNull { saved -> descriptions[saved.mediaId]?.let { QueueItem(it, saved.itemId) } }
        clearQueue()
        originalItems.addAll(saved.originalItems.restored())
        items.addAll(saved.items.restored())
        nextItemId = saved.nextItemId
        shuffleMode = saved.shuffleMode
        activeItemId = if (items.any { it.queueId == saved.activeItemId }) saved.activeItemId
        else items.firstOrNull()?.queueId ?: -1L
    }
}
