/*
 * Immutable value for one collaborator row: a required user, an optional invitation and role, and
 * two flags saying whether the role may be changed and whether the row is the current user. equals
 * and hashCode cover all five fields, so two items built from the same data compare equal.
 * CollaboratorDelegate reads these fields through the getters when it binds a row.
 */
package app.collaborators;

import adapter.ListItem;

import app.music.model.CollaboratorRole;
import app.music.model.Invitation;
import app.music.model.User;

import kotlin.jvm.internal.Intrinsics;

public final class CollaboratorItem extends ListItem {
    private final User user;
    /**
     * Null when there is no invitation; a non-null one without an accepted time is shown as
     * pending.
     */
    private final Invitation invitation;
    /**
     * May be null, which the delegate treats as not owner and leaves the role button label unset.
     */
    private final CollaboratorRole role;
    private final boolean canChangeRole;
    private final boolean isMe;

    public CollaboratorItem(User user, Invitation invitation, CollaboratorRole role, boolean canChangeRole, boolean isMe) {
        super();
        Intrinsics.checkNotNullParameter(user, "user");
        this.user = user;
        this.invitation = invitation;
        this.role = role;
        this.canChangeRole = canChangeRole;
        this.isMe = isMe;
    }

    public final boolean getCanChangeRole() {
        return this.canChangeRole;
    }

    public final Invitation getInvitation() {
        return this.invitation;
    }

    public final CollaboratorRole getRole() {
        return this.role;
    }

    public final User getUser() {
        return this.user;
    }

    public final boolean isMe() {
        return this.isMe;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CollaboratorItem)) {
            return false;
        } else {
            CollaboratorItem item = (CollaboratorItem) other;
            if (!Intrinsics.areEqual(this.user, item.user)) {
                return false;
            } else if (!Intrinsics.areEqual(this.invitation, item.invitation)) {
                return false;
            } else if (this.role != item.role) {
                return false;
            } else if (this.canChangeRole != item.canChangeRole) {
                return false;
            } else {
                return this.isMe == item.isMe;
            }
        }
    }

    @Override
    public String toString() {
        User currentUser = this.user;
        Invitation currentInvitation = this.invitation;
        CollaboratorRole currentRole = this.role;
        boolean currentCanChangeRole = this.canChangeRole;
        boolean currentIsMe = this.isMe;
        StringBuilder builder = new StringBuilder();
        builder.append("PlaylistCollaboratorItem(user=");
        builder.append(currentUser);
        builder.append(", invitation=");
        builder.append(currentInvitation);
        builder.append(", role=");
        builder.append(currentRole);
        builder.append(", canChangeRole=");
        builder.append(currentCanChangeRole);
        builder.append(", isMe=");
        builder.append(currentIsMe);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 combination; a null invitation or role adds 0 and each
        // flag adds 1 or 0. With user hash h, no invitation, no role, canChangeRole true and isMe
        // false: h*31, then *31, *31, +1 and *31, +0, giving h*923521 + 31, wrapping on int
        // overflow.
        int result = this.user.hashCode() * 31;
        Invitation currentInvitation = this.invitation;
        int part;
        if (currentInvitation == null) {
            part = 0;
        } else {
            part = currentInvitation.hashCode();
        }

        result = (result + part) * 31;
        CollaboratorRole currentRole = this.role;
        part = 0;
        if (currentRole != null) {
            part = currentRole.hashCode();
        }

        result = (result + part) * 31;
        part = this.canChangeRole ? 1 : 0;
        result = (result + part) * 31;
        part = this.isMe ? 1 : 0;

        return result + part;
    }
}
