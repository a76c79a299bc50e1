/*
 * Describes one slice of usage as a type string with a long size and a double duration, read
 * through getters. The companion's getters expose three type names to compare against segmentType:
 * shared_with_user, uploaded_by_user and total.
 */
package app.music.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UsageSegment {
    @NotNull
    public static final SegmentCompanion Companion = new SegmentCompanion(null);
    /**
     * Assigned in the static initializer below, which finishes at class load before any companion
     * getter returns these names.
     */
    private static final String SEGMENT_SHARED;
    private static final String SEGMENT_TOTAL;
    private static final String SEGMENT_UPLOADED;
    private double durationSize;
    /**
     * Nullable, so comparisons against the companion names should tolerate null.
     */
    @Nullable
    private String segmentType;
    private long segmentSize;

    public static final class SegmentCompanion {
        private SegmentCompanion() {
        }

        public SegmentCompanion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final String getSEGMENT_SHARED() {
            return UsageSegment.SEGMENT_SHARED;
        }

        @NotNull
        public final String getSEGMENT_UPLOADED() {
            return UsageSegment.SEGMENT_UPLOADED;
        }

        @NotNull
        public final String getSEGMENT_TOTAL() {
            return UsageSegment.SEGMENT_TOTAL;
        }
    }

    @Nullable
    public final String getSegmentType() {
        return this.segmentType;
    }

    public final long getSegmentSize() {
        return this.segmentSize;
    }

    public final double getDurationSize() {
        return this.durationSize;
    }

    static {
        SEGMENT_SHARED = "shared_with_user";
        SEGMENT_UPLOADED = "uploaded_by_user";
        SEGMENT_TOTAL = "total";
    }
}
