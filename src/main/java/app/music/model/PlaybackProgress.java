package app.music.model;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

/**
 * Carries a position for an audio and user pair. Both ids are required non-null, and position is
 * not range-checked, so negatives pass through.
 */
public final class PlaybackProgress {
    @NotNull
    private final String audioId;
    @NotNull
    private final String userId;
    private final int position;

    public PlaybackProgress(@NotNull String audioId, @NotNull String userId, int position) {
        Intrinsics.checkNotNullParameter(audioId, "audioId");
        Intrinsics.checkNotNullParameter(userId, "userId");
        this.audioId = audioId;
        this.userId = userId;
        this.position = position;
    }

    @NotNull
    public final String getAudioId() {
        return this.audioId;
    }

    @NotNull
    public final String getUserId() {
        return this.userId;
    }

    public final int getPosition() {
        return this.position;
    }
}
