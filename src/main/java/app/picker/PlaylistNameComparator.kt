/*
 * Orders Playlist items A to Z by title, lowercased with Locale.ENGLISH so "beta" follows "Alpha";
 * other types throw.
 */
package app.picker

import app.music.model.Playlist
import java.util.Locale

class PlaylistNameComparator : Comparator<Any?> {
    override fun compare(first: Any?, second: Any?): Int {
        first as Playlist
        second as Playlist

        return compareValues(first.title.lowercase(Locale.ENGLISH), second.title.lowercase(Locale.ENGLISH))
    }
}
