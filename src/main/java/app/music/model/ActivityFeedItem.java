/*
 * Holds one feed entry as a Room row in the "recently_searched" table, keyed by a non-null id and
 * stamped with a non-null timestamp, with the user, playlist, album title, audio item and artist
 * kept as optional plain strings. Resolved Album, User, Playlist and Song objects sit in fields
 * Room skips, so they never reach the table. The second constructor lets callers leave out
 * optional arguments through a bit mask and then delegates to the first, where the null checks on
 * id and timestamp run.
 */
package app.music.model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity(tableName = "recently_searched")
public final class ActivityFeedItem {
    @Ignore
    private Album album;

    private final String albumTitle;
    private final String artist;
    private final String audioId;

    @Ignore
    private User collaborator;
    @PrimaryKey
    @androidx.annotation.NonNull
    private final String id;
    private final String playlistId;

    @Ignore
    private Playlist playlist;

    private final Date timestamp;

    private final String userId;

    @Ignore
    private Song song;

    public ActivityFeedItem(String id, String userId, String playlistId, String albumTitle, String audioId, String artist, Date timestamp) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(timestamp, "timestamp");
        this.id = id;
        this.userId = userId;
        this.playlistId = playlistId;
        this.albumTitle = albumTitle;
        this.audioId = audioId;
        this.artist = artist;
        this.timestamp = timestamp;
    }

    // Each set bit in mask replaces the matching optional argument with null.
    public ActivityFeedItem(String id, String userId, String playlistId, String albumTitle, String audioId, String artist, Date timestamp, int mask, DefaultConstructorMarker marker) {
        // Bit 1 is never tested, so id and timestamp always pass through unchanged; for example
        // mask 6 (2+4) nulls userId and playlistId and keeps albumTitle, audioId and artist as
        // given.
        this(id, (mask & 2) != 0 ? null : userId, (mask & 4) != 0 ? null : playlistId, (mask & 8) != 0 ? null : albumTitle, (mask & 16) != 0 ? null : audioId, (mask & 32) != 0 ? null : artist, timestamp);
    }

    public final String getAlbumTitle() {
        return this.albumTitle;
    }

    public final String getArtist() {
        return this.artist;
    }

    public final String getAudioId() {
        return this.audioId;
    }

    public final String getId() {
        return this.id;
    }

    public final String getPlaylistId() {
        return this.playlistId;
    }

    public final Date getTimestamp() {
        return this.timestamp;
    }

    public final String getUserId() {
        return this.userId;
    }

}
