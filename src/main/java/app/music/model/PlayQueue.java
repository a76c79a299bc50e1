/*
 * Snapshot of a playback queue. originalItems keeps one ordering of QueueItem entries and items
 * another, alongside two long ids and an int shuffle mode. All fields are final and exposed only
 * through getters. Being Serializable, the queue is written out together with its QueueItem lists,
 * which are Serializable too.
 */
package app.music.model;

import java.io.Serializable;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PlayQueue implements Serializable {
    private final long activeItemId;
    private final List<QueueItem> items;
    private final long nextItemId;
    private final List<QueueItem> originalItems;
    private final int shuffleMode;

    public PlayQueue(List<QueueItem> originalItems, List<QueueItem> items, long activeItemId, long nextItemId, int shuffleMode) {
        Intrinsics.checkNotNullParameter(originalItems, "originalItems");
        Intrinsics.checkNotNullParameter(items, "items");
        this.originalItems = originalItems;
        this.items = items;
        this.activeItemId = activeItemId;
        this.nextItemId = nextItemId;
        this.shuffleMode = shuffleMode;
    }

    public final List<QueueItem> getOriginalItems() {
        return this.originalItems;
    }

    public final List<QueueItem> getItems() {
        return this.items;
    }

    public final long getActiveItemId() {
        return this.activeItemId;
    }

    public final long getNextItemId() {
        return this.nextItemId;
    }

    public final int getShuffleMode() {
        return this.shuffleMode;
    }
}
