/*
 * Immutable request payload that moves folders and playlists into a target folder. The target id
 * may be null, but both id lists are required.
 */
package app.request;

import kotlin.collections.CollectionsKt;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MoveItemsBody {
    private final String targetFolderId;
    private final List<String> folderIds;
    private final List<String> playlistIds;

    public MoveItemsBody(final String targetFolderId, final List<String> folderIds, final List<String> playlistIds) {
        Intrinsics.checkNotNullParameter(folderIds, "folderIds");
        Intrinsics.checkNotNullParameter(playlistIds, "playlistIds");
        this.targetFolderId = targetFolderId;
        this.folderIds = folderIds;
        this.playlistIds = playlistIds;
    }

    /**
     * Default-argument entry point: mask value 2 replaces folderIds with an empty list, and value
     * 4 does the same for playlistIds. Omitted lists therefore become empty rather than null; mask
     * 6 empties both.
     */
    public MoveItemsBody(final String targetFolderId, final List folderIds, final List playlistIds, int mask, final DefaultConstructorMarker marker) {
        this(targetFolderId,
                (mask & 2) != 0 ? CollectionsKt.emptyList() : folderIds,
                (mask & 4) != 0 ? CollectionsKt.emptyList() : playlistIds);
    }
}
