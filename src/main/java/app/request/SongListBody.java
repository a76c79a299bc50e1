/*
 * Request payload holding a required list of song ids, kept by reference exactly as passed.
 */
package app.request;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SongListBody {
    private final List<String> songIds;

    public SongListBody(final List<String> songIds) {
        Intrinsics.checkNotNullParameter(songIds, "songIds");
        this.songIds = songIds;
    }
}
