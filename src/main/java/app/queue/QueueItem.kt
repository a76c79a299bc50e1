package app.queue

/**
 * One row of the queue screen. dbId is the session's queue item id.
 */
data class QueueItem(
    val dbId: Long,
    val title: String,
    val album: String?,
    val artworkURI: String?,
    val state: State,
    val mediaID: String
) {
    enum class State { PLAYED, PLAYING, QUEUED }
}
