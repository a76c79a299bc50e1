package app.music.model;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

/**
 * One stored position for an audio and user pair. Both ids must be non-null; position is stored
 * without any range check.
 */
public final class PlaybackPosition {
    @NotNull
    private final String audioId;
    @NotNull
    private final String userId;
    private final int position;

    public PlaybackPosition(@NotNull String audioId, @NotNull String userId, int position) {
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
