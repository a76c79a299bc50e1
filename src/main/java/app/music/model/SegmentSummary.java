/*
 * Holds a nullable list of usage segments and an isFull flag, read through getters.
 */
package app.music.model;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class SegmentSummary {
    @Nullable
    private List<UsageSegment> segments;
    private boolean isFull;

    @Nullable
    public final List<UsageSegment> getSegments() {
        return this.segments;
    }

    public final boolean isFull() {
        return this.isFull;
    }
}
