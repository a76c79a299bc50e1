/*
 * Records an invitation to a playlist as a Room row in the "Invitation" table keyed by
 * invitationId. Only that id is checked for null, so email, role, invited userId, playlistId and
 * acceptance time may all be null. The invited User is attached through setUser and is kept out of
 * the table.
 */
package app.music.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.Ignore;

import java.io.Serializable;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

@Entity(tableName = "Invitation")
public final class Invitation implements Serializable {
    private final String email;
    /**
     * Not checked in the constructor, so a null value is stored as given.
     */
    private final Date invitationAcceptedAt;
    @PrimaryKey
    @androidx.annotation.NonNull
    private final String invitationId;

    private final String playlistId;

    /**
     * Role as text; CollaboratorRole.fromCode can turn it into an enum constant and falls back to
     * AUDIENCE for unknown text.
     */
    private final String role;

    @Ignore

    private User user;

    private final String userId;

    public Invitation(String invitationId, Date invitationAcceptedAt, String email, String role, String userId, String playlistId) {
        Intrinsics.checkNotNullParameter(invitationId, "invitationId");

        this.invitationId = invitationId;
        this.invitationAcceptedAt = invitationAcceptedAt;
        this.email = email;

        this.role = role;
        this.userId = userId;
        this.playlistId = playlistId;
    }

    public final String getEmail() {
        return this.email;
    }

    public final Date getInvitationAcceptedAt() {
        return this.invitationAcceptedAt;
    }

    public final String getInvitationId() {
        return this.invitationId;
    }

    public final String getPlaylistId() {
        return this.playlistId;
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
