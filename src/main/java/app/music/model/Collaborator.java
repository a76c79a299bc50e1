/*
 * Links one user to one playlist as a Room row whose composite key is playlistId plus userId, so a
 * user can appear at most once per playlist, with a position and a role string alongside. The User
 * object is attached afterwards through setUser and is not stored in the table.
 */
package app.music.model;

import androidx.room.Entity;
import androidx.room.Ignore;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

@Entity(tableName = "Collaborator", primaryKeys = {"playlistId", "userId"})
public final class Collaborator implements Serializable {
    @androidx.annotation.NonNull
    private final String playlistId;
    private final int position;
    // Kept as free text rather than the enum; Playlist.isOwner compares it with the lowercase
    // CollaboratorRole codes, for example "owner".
    private final String role;

    @Ignore

    private User user;

    @androidx.annotation.NonNull

    private final String userId;

    public Collaborator(String playlistId, String userId, int position, String role) {
        Intrinsics.checkNotNullParameter(playlistId, "playlistId");
        Intrinsics.checkNotNullParameter(userId, "userId");
        this.playlistId = playlistId;
        this.userId = userId;
        this.position = position;

        this.role = role;
    }

    public final String getPlaylistId() {
        return this.playlistId;
    }

    public final int getPosition() {
        return this.position;
    }

    public final String getRole() {
        return this.role;
    }

    public final User getUser() {
        return this.user;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setUser(User user) {
        this.user = user;
    }
}
