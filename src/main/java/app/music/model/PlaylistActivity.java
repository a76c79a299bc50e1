/*
 * Holds one activity record on a playlist as a Room row in the "RecentlyPlayed" table, keyed by a
 * non-null id with a non-null createdAt. User, playlist, album title and audio item are optional
 * strings. Resolved Album, Playlist, Song and User objects sit in fields Room skips. The class
 * extends adapter.ListItem, and its masked constructor fills in nulls before delegating to the
 * main one.
 */
package app.music.model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import adapter.ListItem;

@Entity(tableName = "RecentlyPlayed")
public final class PlaylistActivity extends ListItem {
    @Ignore
    private Album album;

    private final String albumTitle;

    private final String audioId;
    private final Date createdAt;
    @PrimaryKey
    @androidx.annotation.NonNull
    private final String id;
    private final String playlistId;

    @Ignore
    private Playlist playlist;

    @Ignore
    private Song song;

    @Ignore
    private User user;

    private final String userId;

    public PlaylistActivity(String id, String userId, String playlistId, String albumTitle, String audioId, Date createdAt) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(createdAt, "createdAt");
        this.id = id;
        this.userId = userId;
        this.playlistId = playlistId;
        this.albumTitle = albumTitle;
        this.audioId = audioId;
        this.createdAt = createdAt;
    }

    // Each set bit in mask replaces the matching optional argument with null.
    public PlaylistActivity(String id, String userId, String playlistId, String albumTitle, String audioId, Date createdAt, int mask, DefaultConstructorMarker marker) {
        // Same bit layout as ActivityFeedItem without the artist: bits 2, 4, 8 and 16 null userId,
        // playlistId, albumTitle and audioId, and id and createdAt always pass through; for
        // example mask 24 (8+16) nulls albumTitle and audioId.
        this(id, (mask & 2) != 0 ? null : userId, (mask & 4) != 0 ? null : playlistId, (mask & 8) != 0 ? null : albumTitle, (mask & 16) != 0 ? null : audioId, createdAt);
    }

    public final String getAlbumTitle() {
        return this.albumTitle;
    }

    public final String getAudioId() {
        return this.audioId;
    }

    public final Date getCreatedAt() {
        return this.createdAt;
    }

    public final String getId() {
        return this.id;
    }

    public final String getPlaylistId() {
        return this.playlistId;
    }

    public final String getUserId() {
        return this.userId;
    }

}
