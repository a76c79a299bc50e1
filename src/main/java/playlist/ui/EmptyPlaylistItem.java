/*
 * Placeholder list row whose only data is a flag that picks which empty message its binder shows.
 */
package playlist.ui;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyPlaylistItem extends adapter.ListItem {
    private final boolean emptyPlaylist;

    public EmptyPlaylistItem(boolean emptyPlaylist) {
        this.emptyPlaylist = emptyPlaylist;
    }

    /**
     * Returns true for any other item, whatever its type or flag, in both comparisons.
     */
    @Override
    public boolean areItemsTheSame(adapter.ListItem listItem) {
        Intrinsics.checkNotNullParameter(listItem, "other");
        return true;
    }

    @Override
    public boolean areContentsTheSame(adapter.ListItem listItem) {
        Intrinsics.checkNotNullParameter(listItem, "other");
        return true;
    }

    public final boolean isEmptyPlaylist() {
        return this.emptyPlaylist;
    }
}
