/*
 * List row carrying a playlist id and the id of the user it belongs to; both must be non-null at
 * construction.
 */
package playlist.ui;

import kotlin.jvm.internal.Intrinsics;

public final class PlaylistItem extends adapter.ListItem {
    private final String playlistId;
    private final String userId;

    public PlaylistItem(String playlistId, String userId) {
        Intrinsics.checkNotNullParameter(playlistId, "playlistId");
        Intrinsics.checkNotNullParameter(userId, "userId");
        this.playlistId = playlistId;
        this.userId = userId;
    }

    @Override
    public boolean areItemsTheSame(adapter.ListItem listItem) {
        Intrinsics.checkNotNullParameter(listItem, "other");
        return listItem instanceof PlaylistItem;
    }

    @Override
    public boolean areContentsTheSame(adapter.ListItem listItem) {
        Intrinsics.checkNotNullParameter(listItem, "other");
        return listItem instanceof PlaylistItem;
    }

    public final String getPlaylistId() {
        return this.playlistId;
    }

    public final String getUserId() {
        return this.userId;
    }
}
