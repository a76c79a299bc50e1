/*
 * Describes a folder as a Room row in the "Folder" table, keyed by folderId, with an optional
 * parent id for nesting, a name, a creation date, and counts of the playlists and subfolders it
 * contains. Instances cannot change after construction and compare by value. equals and hashCode
 * use all six fields, so two folders with the same id but different counts are unequal.
 */
package app.music.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

@Entity(tableName = "Folder")
public final class Folder implements Serializable {
    private final Date createdAt;
    private final int folderCount;
    @PrimaryKey
    @androidx.annotation.NonNull
    private final String folderId;
    private final String name;
    /**
     * Null when the folder has no parent; hashCode maps null to 0, and equals compares through
     * Intrinsics.areEqual, which treats two nulls as equal.
     */
    private final String parentFolderId;
    private final int playlistCount;

    public Folder(String folderId, String parentFolderId, String name, Date createdAt, int playlistCount, int folderCount) {
        Intrinsics.checkNotNullParameter(folderId, "folderId");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(createdAt, "createdAt");
        this.folderId = folderId;
        this.parentFolderId = parentFolderId;
        this.name = name;
        this.createdAt = createdAt;
        this.playlistCount = playlistCount;
        this.folderCount = folderCount;
    }

    public final Date getCreatedAt() {
        return this.createdAt;
    }

    public final int getFolderCount() {
        return this.folderCount;
    }

    public final String getFolderId() {
        return this.folderId;
    }

    public final String getName() {
        return this.name;
    }

    public final String getParentFolderId() {
        return this.parentFolderId;
    }

    public int hashCode() {
        // Folds the fields in constructor order with multiplier 31; it must cover the same fields
        // as equals so that equal folders get equal hashes.
        int hashCode = this.folderId.hashCode() * 31;
        String str = this.parentFolderId;
        return ((((((((hashCode + (str == null ? 0 : str.hashCode())) * 31) + this.name.hashCode()) * 31) + this.createdAt.hashCode()) * 31) + this.playlistCount) * 31) + this.folderCount;
    }

    public final int getPlaylistCount() {
        return this.playlistCount;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Folder)) {
            return false;
        }
        Folder folder = (Folder) obj;
        if (!Intrinsics.areEqual(this.folderId, folder.folderId) || !Intrinsics.areEqual(this.parentFolderId, folder.parentFolderId) || !Intrinsics.areEqual(this.name, folder.name) || !Intrinsics.areEqual(this.createdAt, folder.createdAt) || this.playlistCount != folder.playlistCount || this.folderCount != folder.folderCount) {
            return false;
        }
        return true;
    }

    public String toString() {
        return "Folder(folderId=" + this.folderId + ", parentFolderId=" + this.parentFolderId + ", name=" + this.name + ", createdAt=" + this.createdAt + ", playlistCount=" + this.playlistCount + ", folderCount=" + this.folderCount + ')';
    }
}
