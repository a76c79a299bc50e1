/*
 * Request payload wrapping a non-null list of song ids, stored as given without copying.
 */
package app.request;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SongIdsBody {
    private final List<String> songIds;

    public SongIdsBody(final List<String> songIds) {
        Intrinsics.checkNotNullParameter(songIds, "songIds");
        this.songIds = songIds;
    }
}
