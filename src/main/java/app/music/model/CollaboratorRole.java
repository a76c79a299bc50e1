/*
 * Defines the access levels a user can hold on a playlist, each with a title string resource, a
 * description resource and a fixed set of PlaylistPermission values. hasPermission answers access
 * checks by set membership. The lowercase code built from the constant name is the text form of a
 * role. RoleLookup.fromCode turns such text back into a constant, which is how Playlist.getRole
 * goes from its stored role string to a permission set.
 */
package app.music.model;

import com.garverex.control.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum CollaboratorRole {
    /**
     * Each set holds every permission of the roles listed after it: OWNER alone adds
     * PLAYLIST_DELETE, AUDIO_EDIT_METADATA, AUDIO_EDIT_ARTWORK and AUDIO_DELETE to COLLABORATOR's
     * eleven, and COLLABORATOR extends EDITOR's five with the invite, removal, role-change and
     * link permissions.
     */
    OWNER(R.string.owner, R.string.owner_description, SetsKt.setOf(new PlaylistPermission[]{PlaylistPermission.PLAYLIST_VIEW, PlaylistPermission.PLAYLIST_ADD_SONG, PlaylistPermission.PLAYLIST_REMOVE_SONG, PlaylistPermission.PLAYLIST_EDIT_TITLE, PlaylistPermission.PLAYLIST_INVITE_COLLABORATOR, PlaylistPermission.PLAYLIST_REMOVE_COLLABORATOR, PlaylistPermission.PLAYLIST_REMOVE_INVITE, PlaylistPermission.PLAYLIST_CHANGE_COLLABORATOR_ROLE, PlaylistPermission.PLAYLIST_CHANGE_INVITATION_ROLE, PlaylistPermission.PLAYLIST_GENERATE_LINK, PlaylistPermission.PLAYLIST_DELETE, PlaylistPermission.AUDIO_EDIT_METADATA, PlaylistPermission.AUDIO_EDIT_ARTWORK, PlaylistPermission.AUDIO_DELETE, PlaylistPermission.AUDIO_POST_COMMENT})),
    COLLABORATOR(R.string.can_moderate, R.string.can_moderate_description, SetsKt.setOf(new PlaylistPermission[]{PlaylistPermission.PLAYLIST_VIEW, PlaylistPermission.PLAYLIST_ADD_SONG, PlaylistPermission.PLAYLIST_REMOVE_SONG, PlaylistPermission.PLAYLIST_EDIT_TITLE, PlaylistPermission.PLAYLIST_INVITE_COLLABORATOR, PlaylistPermission.PLAYLIST_REMOVE_COLLABORATOR, PlaylistPermission.PLAYLIST_REMOVE_INVITE, PlaylistPermission.PLAYLIST_CHANGE_COLLABORATOR_ROLE, PlaylistPermission.PLAYLIST_CHANGE_INVITATION_ROLE, PlaylistPermission.PLAYLIST_GENERATE_LINK, PlaylistPermission.AUDIO_POST_COMMENT})),
    EDITOR(R.string.can_edit, R.string.can_edit_description, SetsKt.setOf(new PlaylistPermission[]{PlaylistPermission.PLAYLIST_VIEW, PlaylistPermission.PLAYLIST_ADD_SONG, PlaylistPermission.PLAYLIST_REMOVE_SONG, PlaylistPermission.PLAYLIST_EDIT_TITLE, PlaylistPermission.AUDIO_POST_COMMENT})),
    AUDIENCE(R.string.can_view, R.string.can_view_description, SetsKt.setOf(new PlaylistPermission[]{PlaylistPermission.PLAYLIST_VIEW, PlaylistPermission.AUDIO_POST_COMMENT}));

    /**
     * Static entry point for turning stored role text back into a constant.
     */
    public static final RoleLookup Companion = new RoleLookup(null);
    private final String code;
    private final int description;
    private final Set<PlaylistPermission> permissions;
    private final int title;

    CollaboratorRole(int title, int description, Set<? extends PlaylistPermission> permissions) {
        this.title = title;
        this.description = description;
        this.permissions = (Set<PlaylistPermission>) permissions;
        String name = name();
        Locale locale = Locale.ENGLISH;
        Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
        String lowerCase = name.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
        this.code = lowerCase;
    }

    public final String getCode() {
        return this.code;
    }

    public final int getDescription() {
        return this.description;
    }

    public final int getTitle() {
        return this.title;
    }

    /**
     * Pure set membership on this constant's own set; roles share no inheritance at runtime, so a
     * permission counts only if it is listed for that constant.
     */
    public final boolean hasPermission(PlaylistPermission permission) {
        Intrinsics.checkNotNullParameter(permission, "permission");
        return this.permissions.contains(permission);
    }

    public static final class RoleLookup {
        private RoleLookup() {
        }

        public RoleLookup(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Unknown codes fall back to AUDIENCE.
        public final CollaboratorRole fromCode(String code) {
            Intrinsics.checkNotNullParameter(code, "code");
            Locale locale = Locale.ENGLISH;
            Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
            // Uppercasing makes the match case-insensitive, so "Editor" and "editor" both resolve
            // to EDITOR; the locale is pinned for the same reason as in the constructor.
            String upperCase = code.toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(locale)");
            // The name list is checked first because valueOf throws IllegalArgumentException on an
            // unknown name; this way a code such as "admin" yields AUDIENCE instead of an
            // exception.
            CollaboratorRole[] values = CollaboratorRole.values();
            ArrayList arrayList = new ArrayList(values.length);
            for (CollaboratorRole collaboratorRole : values) {
                arrayList.add(collaboratorRole.name());
            }
            return arrayList.contains(upperCase) ? CollaboratorRole.valueOf(upperCase) : CollaboratorRole.AUDIENCE;
        }
    }
}
