/*
 * One serializable queue entry pairing a required media id string with a long item id. Nothing
 * here prevents the same mediaId from appearing in several entries with different item ids.
 */
package app.music.model;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class QueueItem implements Serializable {
    private final long itemId;
    private final String mediaId;

    public QueueItem(String mediaId, long itemId) {
        Intrinsics.checkNotNullParameter(mediaId, "mediaId");
        this.mediaId = mediaId;
        this.itemId = itemId;
    }

    public final String getMediaId() {
        return this.mediaId;
    }

    public final long getItemId() {
        return this.itemId;
    }
}
