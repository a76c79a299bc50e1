/*
 * Orders Playlist items newest first by comparing createdAt with arguments swapped; other types
 * throw.
 */
package app.picker

import app.music.model.Playlist

class PlaylistDateComparator : Comparator<Any?> {
    override fun compare(first: Any?, second: Any?): Int {
        first as Playlist
        second as Playlist

        return compareValues(second.createdAt, first.createdAt)
    }
}
