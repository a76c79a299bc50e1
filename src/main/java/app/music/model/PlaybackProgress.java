/*
 * Room entity holding an integer position per audio item and user, stored in table
 * playback_positions. The composite key of audioId and user_id allows one row per pair. The
 * constructor throws on a null id, and all fields are final and read through getters.
 */
package app.music.model;

import androidx.room.Entity;
import androidx.room.ColumnInfo;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

@Entity(tableName = "playback_positions", primaryKeys = {"audioId", "user_id"})
public final class PlaybackProgress {
    @NotNull
    @androidx.annotation.NonNull
    private final String audioId;
    // The userId field is stored under the column user_id, and the primary key lists it by that
    // column name.
    @ColumnInfo(name = "user_id")
    @NotNull
    @androidx.annotation.NonNull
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
