/*
 * Comparator that orders playlists by creation date, newest first. It works by swapping the
 * arguments to compareValues.
 */
package app.picker;

import java.util.Comparator;

import app.music.model.Playlist;
import kotlin.comparisons.ComparisonsKt;

/** Orders playlists by creation date, newest first. */
public final class PlaylistDateComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // compareValues treats null as smallest, so with the swapped order playlists with no date
        // sort last.
        return ComparisonsKt.compareValues(((Playlist) obj2).getCreatedAt(), ((Playlist) obj).getCreatedAt());
    }
}
