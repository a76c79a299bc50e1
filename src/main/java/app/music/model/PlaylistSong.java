/*
 * Places one audio item at one slot of a playlist as a Room row. The composite key of playlistId
 * plus position allows one entry per slot, while the same audioId may fill several slots. Both ids
 * are required by the constructor.
 */
package app.music.model;

import androidx.room.Entity;

import kotlin.jvm.internal.Intrinsics;

@Entity(tableName = "PlaylistSong", primaryKeys = {"playlistId", "position"})
public final class PlaylistSong {
    private final String audioId;
    @androidx.annotation.NonNull
    private final String playlistId;
    // Part of the primary key, so two rows of one playlist need distinct positions; writing a
    // second row at an occupied position collides on the key.
    private final int position;

    public PlaylistSong(String playlistId, String audioId, int position) {
        Intrinsics.checkNotNullParameter(playlistId, "playlistId");
        Intrinsics.checkNotNullParameter(audioId, "audioId");
        this.playlistId = playlistId;
        this.audioId = audioId;
        this.position = position;
    }

    public final String getAudioId() {
        return this.audioId;
    }

    public final String getPlaylistId() {
        return this.playlistId;
    }

    public final int getPosition() {
        return this.position;
    }
}
