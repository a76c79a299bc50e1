package playlist.ui;

import md.Intrinsics;

/**
 * Placeholder row. Both checks return true for any other item.
 */
public final class EmptyPlaylistItem extends a9.a_2 {
    private final boolean emptyPlaylist;

    public EmptyPlaylistItem(boolean emptyPlaylist) {
        this.emptyPlaylist = emptyPlaylist;
    }

    @Override
    public boolean a(a9.a_2 listItem) {
        Intrinsics.e(listItem, "other");
        return true;
    }

    @Override
    public boolean b(a9.a_2 listItem) {
        Intrinsics.e(listItem, "other");
        return true;
    }

    /**
     * Selects which empty message the binder shows.
     */
    public final boolean isEmptyPlaylist() {
        return this.emptyPlaylist;
    }
}
