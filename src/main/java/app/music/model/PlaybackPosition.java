/*
 * Room entity holding one integer position for one audio item and one user, stored in table
 * song_owner_join. The composite primary key of audioId and userId allows at most one row per
 * pair. The constructor throws on a null audioId or userId, and there are no setters.
 */
package app.music.model;

import androidx.room.Entity;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

@Entity(tableName = "song_owner_join", primaryKeys = {"audioId", "userId"})
public final class PlaybackPosition {
    @NotNull
    @androidx.annotation.NonNull
    private final String audioId;
    @NotNull
    @androidx.annotation.NonNull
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
