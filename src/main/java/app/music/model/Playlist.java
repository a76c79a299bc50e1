/*
 * Models a playlist as a Room row in the "Playlist" table, keyed by playlistId, with a title,
 * creation date, optional folder and cover path, a role string and a song count. Song ids, songs,
 * collaborators and pending invitations are @Ignore lists that start empty and are filled in
 * through setters. They are left out of equals, hashCode, toString and copy, so a copy starts with
 * empty lists again. getRole decodes the stored role text through CollaboratorRole.fromCode, and
 * isOwner scans the collaborators for an owner entry.
 */
package app.music.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.ColumnInfo;
import androidx.room.Ignore;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

@Entity(tableName = "Playlist")
public final class Playlist implements Serializable {
    /**
     * Starts as an empty list and is never null, because setCollaborators rejects null; isOwner
     * relies on this to iterate without a check.
     */
    @Ignore
    private List<Collaborator> collaborators;
    private final Date createdAt;
    private final String folderId;
    @Ignore
    private List<Invitation> pendingInvitations;
    @PrimaryKey
    @androidx.annotation.NonNull
    private final String playlistId;

    /**
     * The column and the JSON key are both "role" while the Java field is roleCode, so renaming
     * the field leaves the stored and serialized name unchanged.
     */
    @ColumnInfo(name = "role")
    @SerializedName("role")
    private String roleCode;
    /**
     * Stored count, set independently of the songs list, which may stay empty.
     */
    private final int songCount;
    @Ignore
    private List<String> songIds;

    @Ignore

    private List<Song> songs;

    private final String coverImagePath;

    private final String title;

    public Playlist(String playlistId, String title, Date createdAt, String folderId, String coverImagePath, String roleCode, int songCount) {
        Intrinsics.checkNotNullParameter(playlistId, "playlistId");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(createdAt, "createdAt");
        Intrinsics.checkNotNullParameter(roleCode, "roleCode");
        this.playlistId = playlistId;
        this.title = title;
        this.createdAt = createdAt;
        this.folderId = folderId;
        this.coverImagePath = coverImagePath;
        this.roleCode = roleCode;
        this.songCount = songCount;
        this.songIds = CollectionsKt.emptyList();
        this.songs = CollectionsKt.emptyList();
        this.collaborators = CollectionsKt.emptyList();
        this.pendingInvitations = CollectionsKt.emptyList();
    }

    // Each set bit in mask takes that argument from the given playlist instead.
    public static Playlist copy$default(Playlist playlist, String playlistId, String title, Date createdAt, String folderId, String coverImagePath, String roleCode, int songCount, int mask, Object marker) {
        // For example, mask 34 (2+32) takes title and roleCode from the given playlist and uses
        // the passed playlistId, createdAt, folderId, coverImagePath and songCount.
        if ((mask & 1) != 0) {
            playlistId = playlist.playlistId;
        }
        if ((mask & 2) != 0) {
            title = playlist.title;
        }
        if ((mask & 4) != 0) {
            createdAt = playlist.createdAt;
        }
        if ((mask & 8) != 0) {
            folderId = playlist.folderId;
        }
        if ((mask & 16) != 0) {
            coverImagePath = playlist.coverImagePath;
        }
        if ((mask & 32) != 0) {
            roleCode = playlist.roleCode;
        }
        if ((mask & 64) != 0) {
            songCount = playlist.songCount;
        }
        // Routing through copy re-runs the null checks on the four required fields after the mask
        // has filled them in.
        return playlist.copy(playlistId, title, createdAt, folderId, coverImagePath, roleCode, songCount);
    }

    public final Playlist copy(String playlistId, String title, Date createdAt, String folderId, String coverImagePath, String roleCode, int songCount) {
        Intrinsics.checkNotNullParameter(playlistId, "playlistId");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(createdAt, "createdAt");
        Intrinsics.checkNotNullParameter(roleCode, "roleCode");
        // Built through the constructor, so the new Playlist starts with empty songIds, songs,
        // collaborators and pendingInvitations, and any attached data has to be set again on it.
        return new Playlist(playlistId, title, createdAt, folderId, coverImagePath, roleCode, songCount);
    }

    public final List<Collaborator> getCollaborators() {
        return this.collaborators;
    }

    public final String getCoverImagePath() {
        return this.coverImagePath;
    }

    public final Date getCreatedAt() {
        return this.createdAt;
    }

    public final String getFolderId() {
        return this.folderId;
    }

    public final List<Invitation> getPendingInvitations() {
        return this.pendingInvitations;
    }

    public final String getPlaylistId() {
        return this.playlistId;
    }

    public final CollaboratorRole getRole() {
        // Decoded on every call; an unrecognised code gives AUDIENCE, the role with the smallest
        // permission set.
        return CollaboratorRole.Companion.fromCode(this.roleCode);
    }

    public final String getRoleCode() {
        return this.roleCode;
    }

    public final int getSongCount() {
        return this.songCount;
    }

    public final List<String> getSongIds() {
        return this.songIds;
    }

    public final List<Song> getSongs() {
        return this.songs;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Returns true only when some collaborator has role text exactly equal to "owner", the OWNER
     * code, and the given userId; unlike fromCode this comparison is case-sensitive. An empty
     * collaborators list gives false.
     */
    public final boolean isOwner(String userId) {
        Object obj;
        Intrinsics.checkNotNullParameter(userId, "userId");
        Iterator<Collaborator> it = this.collaborators.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            // A break leaves obj at the match; running out of items sets it to null, which the
            // return turns into false.
            if (Intrinsics.areEqual(((Collaborator) obj).getRole(), CollaboratorRole.OWNER.getCode()) && Intrinsics.areEqual(((Collaborator) obj).getUserId(), userId)) {
                break;
            }
        }
        return ((Collaborator) obj) != null;
    }

    public final void setCollaborators(List<Collaborator> collaborators) {
        Intrinsics.checkNotNullParameter(collaborators, "<set-?>");
        this.collaborators = collaborators;
    }

    public final void setPendingInvitations(List<Invitation> pendingInvitations) {
        Intrinsics.checkNotNullParameter(pendingInvitations, "<set-?>");
        this.pendingInvitations = pendingInvitations;
    }

    public final void setSongs(List<Song> songs) {
        Intrinsics.checkNotNullParameter(songs, "<set-?>");
        this.songs = songs;
    }

    public int hashCode() {
        // Folds the seven persisted fields with multiplier 31, counting null folderId or
        // coverImagePath as 0, which matches the fields equals compares.
        int hashCode = ((((this.playlistId.hashCode() * 31) + this.title.hashCode()) * 31) + this.createdAt.hashCode()) * 31;
        String str = this.folderId;
        int hashCode2 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.coverImagePath;
        return ((((hashCode2 + (str2 != null ? str2.hashCode() : 0)) * 31) + this.roleCode.hashCode()) * 31) + this.songCount;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Playlist)) {
            return false;
        }
        Playlist playlist = (Playlist) obj;
        // The @Ignore lists are not compared, so two playlists with the same columns but different
        // loaded songs or collaborators are equal.
        if (!Intrinsics.areEqual(this.playlistId, playlist.playlistId) || !Intrinsics.areEqual(this.title, playlist.title) || !Intrinsics.areEqual(this.createdAt, playlist.createdAt) || !Intrinsics.areEqual(this.folderId, playlist.folderId) || !Intrinsics.areEqual(this.coverImagePath, playlist.coverImagePath) || !Intrinsics.areEqual(this.roleCode, playlist.roleCode) || this.songCount != playlist.songCount) {
            return false;
        }
        return true;
    }

    public String toString() {
        return "Playlist(playlistId=" + this.playlistId + ", title=" + this.title + ", createdAt=" + this.createdAt + ", folderId=" + this.folderId + ", coverImagePath=" + this.coverImagePath + ", roleCode=" + this.roleCode + ", songCount=" + this.songCount + ')';
    }
}
