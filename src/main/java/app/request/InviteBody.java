/*
 * Immutable request payload listing invitee emails, with an optional message and role; only the
 * email list must be non-null.
 */
package app.request;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class InviteBody {
    private final List<String> emails;
    private final String inviteMessage;
    private final String role;

    public InviteBody(final List<String> emails, final String inviteMessage, final String role) {
        Intrinsics.checkNotNullParameter(emails, "emails");
        this.emails = emails;
        this.inviteMessage = inviteMessage;
        this.role = role;
    }
}
