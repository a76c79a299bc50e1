/*
 * Represents one track, both as a Room row in table songs and as a Serializable value, with some
 * columns and JSON keys renamed by annotations. The constructor takes seventeen stored values and
 * derives isPlayable from them. The owners and collaborators lists are ignored by Room, start null
 * and change only through their setters. isOwnedBy and isVisibleTo check ownerId and then owners,
 * and toMediaDescription builds a media-browser description. copy, equals, hashCode and toString
 * all work over the same seventeen constructor values, and the $default methods and the marker
 * constructor decode Kotlin default-argument bit masks.
 */
package app.music.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.ColumnInfo;
import androidx.room.Ignore;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.util.UtilsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Entity(tableName = "songs")
public final class Song implements Serializable {
    /**
     * Non-null primary key, which also serves as the media id and is passed to createArtwork when
     * no cover image exists.
     */
    @PrimaryKey
    @androidx.annotation.NonNull
    @NotNull
    private final String audioId;
    @NotNull
    private final String title;
    /**
     * Gson reads this from the JSON key metadata_artist and Room stores it in column artistName;
     * it also becomes the media subtitle.
     */
    @Nullable
    @com.google.gson.annotations.SerializedName("metadata_artist")
    @ColumnInfo(name = "artistName")
    private final String artist;
    /**
     * Gson reads this from metadata_album, while Room keeps the column name album.
     */
    @Nullable
    @com.google.gson.annotations.SerializedName("metadata_album")
    private final String album;
    @NotNull
    private final String path;
    /**
     * Multiplied by 1000 for the DURATION extra, which Android reads in milliseconds, so the value
     * here is in seconds.
     */
    private final float duration;
    /**
     * Room stores this in column dateAdded.
     */
    @ColumnInfo(name = "dateAdded")
    @Nullable
    private final Date createdAt;
    @Nullable
    private final Date uploadedAt;
    @Nullable
    private final String coverImagePath;
    private final boolean uploading;
    private final boolean transcoding;
    private final boolean isFavorite;
    @Nullable
    private final Date favoritedAt;
    private final int size;
    @Nullable
    private final String originalFilename;
    @Nullable
    private final String publicLinkUrl;
    /**
     * Room stores this in column userId, and it is the first value the ownership checks compare
     * against.
     */
    @ColumnInfo(name = "userId")
    @Nullable
    private final String ownerId;
    /**
     * Room neither stores nor loads this list. It is null until setOwners is called, and equals,
     * hashCode, toString and copy all leave it out.
     */
    @Ignore
    @Nullable
    private List<User> owners;
    @Ignore
    @Nullable
    private List<User> collaborators;
    /**
     * Computed once in the constructor and not persisted.
     */
    @Ignore
    private final boolean isPlayable;

    // Without a cover image, a generated artwork bitmap is used when requested.
    @NotNull
    public final MediaDescriptionCompat toMediaDescription(@NotNull Context context, @NotNull Bundle bundle, boolean generateArtwork) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bundle, "extras");
        // These puts write into the caller's bundle directly, and ART_URI is put even when
        // coverImagePath is null.
        bundle.putString("android.media.metadata.ART_URI", this.coverImagePath);
        // Example: a duration of 212.5f gives 212500; the long cast drops any fraction of a
        // millisecond.
        bundle.putLong("android.media.metadata.DURATION", (long) (this.duration * 1000f));
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder().setMediaId(this.audioId).setTitle(this.title).setSubtitle(this.artist);
        // The path string becomes the media URI exactly as stored, through Uri.parse.
        builder.setExtras(bundle).setMediaUri(Uri.parse(this.path));
        String coverImagePath = this.coverImagePath;
        if (coverImagePath != null) {
            builder.setIconUri(Uri.parse(coverImagePath));
        } else if (generateArtwork) {
            Resources resources = context.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
            builder.setIconBitmap(UtilsKt.createArtwork(resources, this.audioId));
        }
        MediaDescriptionCompat build = builder.build();
        Intrinsics.checkNotNullExpressionValue(build, "builder.build()");
        return build;
    }

    // Applies Kotlin default arguments for the parameters flagged in mask.
    public static MediaDescriptionCompat toMediaDescription$default(Song song, Context context, Bundle bundle, boolean generateArtwork, int mask, Object obj) {
        // Bit 2 replaces the bundle with a new empty Bundle and bit 4 forces generateArtwork to
        // false. Context has no default, so it is always used. Example: mask 6 ignores both the
        // passed bundle and the passed flag.
        return song.toMediaDescription(context, (mask & 2) != 0 ? new Bundle() : bundle, (mask & 4) != 0 ? false : generateArtwork);
    }

    public Song(@NotNull String audioId, @NotNull String title, @Nullable String artist, @Nullable String album, @NotNull String path, float duration, @Nullable Date createdAt, @Nullable Date uploadedAt, @Nullable String coverImagePath, boolean uploading, boolean transcoding, boolean isFavorite, @Nullable Date favoritedAt, int size, @Nullable String originalFilename, @Nullable String publicLinkUrl, @Nullable String ownerId) {
        // Only audioId, title and path are checked here; every other reference parameter may be
        // null.
        Intrinsics.checkNotNullParameter(audioId, "audioId");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(path, "path");
        this.audioId = audioId;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.path = path;
        this.duration = duration;
        this.createdAt = createdAt;
        this.uploadedAt = uploadedAt;
        this.coverImagePath = coverImagePath;
        this.uploading = uploading;
        this.transcoding = transcoding;
        this.isFavorite = isFavorite;
        this.favoritedAt = favoritedAt;
        this.size = size;
        this.originalFilename = originalFilename;
        this.publicLinkUrl = publicLinkUrl;
        this.ownerId = ownerId;
        // Example: uploading false and transcoding true give isPlayable false; only when both
        // flags are false does the song count as playable.
        this.isPlayable = (uploading || transcoding) ? false : true;
    }

    @NotNull
    public final String getAudioId() {
        return this.audioId;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    @Nullable
    public final String getArtist() {
        return this.artist;
    }

    @Nullable
    public final String getAlbum() {
        return this.album;
    }

    @NotNull
    public final String getPath() {
        return this.path;
    }

    public final float getDuration() {
        return this.duration;
    }

    @Nullable
    public final Date getCreatedAt() {
        return this.createdAt;
    }

    @Nullable
    public final Date getUploadedAt() {
        return this.uploadedAt;
    }

    @Nullable
    public final String getCoverImagePath() {
        return this.coverImagePath;
    }

    public final boolean getUploading() {
        return this.uploading;
    }

    public final boolean getTranscoding() {
        return this.transcoding;
    }

    public final boolean isFavorite() {
        return this.isFavorite;
    }

    @Nullable
    public final Date getFavoritedAt() {
        return this.favoritedAt;
    }

    public final int getSize() {
        return this.size;
    }

    @Nullable
    public final String getOriginalFilename() {
        return this.originalFilename;
    }

    @Nullable
    public final String getPublicLinkUrl() {
        return this.publicLinkUrl;
    }

    @Nullable
    public final String getOwnerId() {
        return this.ownerId;
    }

    @Nullable
    public final List<User> getOwners() {
        return this.owners;
    }

    @Nullable
    public final List<User> getCollaborators() {
        return this.collaborators;
    }

    public final boolean isPlayable() {
        return this.isPlayable;
    }

    public final void setOwners(@Nullable List<User> list) {
        this.owners = list;
    }

    public final void setCollaborators(@Nullable List<User> list) {
        this.collaborators = list;
    }

    public final boolean isOwnedBy(@Nullable String userId) {
        Object match;
        // Intrinsics.areEqual treats two nulls as equal, so a null userId matches a song whose
        // ownerId is null.
        if (Intrinsics.areEqual(this.ownerId, userId)) {
            return true;
        }
        // When ownerId differs, the owners list is scanned for the first User whose id equals
        // userId; a null list or no match gives false. Example: ownerId "a", owner ids "b" and
        // "c", and userId "c" give true.
        List<User> owners = this.owners;
        if (owners != null) {
            Iterator<User> iterator = owners.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    match = null;
                    break;
                }
                match = iterator.next();
                if (Intrinsics.areEqual(((User) match).getId(), userId)) {
                    break;
                }
            }
            if (((User) match) != null) {
                return true;
            }
        }
        return false;
    }

    public final boolean isVisibleTo(@Nullable String userId) {
        Object match;
        // Applies the same two checks as isOwnedBy, comparing ownerId first and then the owners
        // list; collaborators is not read.
        if (Intrinsics.areEqual(this.ownerId, userId)) {
            return true;
        }
        List<User> owners = this.owners;
        if (owners != null) {
            Iterator<User> iterator = owners.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    match = null;
                    break;
                }
                match = iterator.next();
                if (Intrinsics.areEqual(((User) match).getId(), userId)) {
                    break;
                }
            }
            if (((User) match) != null) {
                return true;
            }
        }
        return false;
    }

    @NotNull
    public final Song copy(@NotNull String audioId, @NotNull String title, @Nullable String artist, @Nullable String album, @NotNull String path, float duration, @Nullable Date createdAt, @Nullable Date uploadedAt, @Nullable String coverImagePath, boolean uploading, boolean transcoding, boolean isFavorite, @Nullable Date favoritedAt, int size, @Nullable String originalFilename, @Nullable String publicLinkUrl, @Nullable String ownerId) {
        // The result is built through the main constructor, so isPlayable is recomputed and owners
        // and collaborators are null on the new Song.
        Intrinsics.checkNotNullParameter(audioId, "audioId");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(path, "path");
        return new Song(audioId, title, artist, album, path, duration, createdAt, uploadedAt, coverImagePath, uploading, transcoding, isFavorite, favoritedAt, size, originalFilename, publicLinkUrl, ownerId);
    }

    // Keeps the current value for every parameter not flagged in mask.
    public static Song copy$default(Song song, String audioId, String title, String artist, String album, String path, float duration, Date createdAt, Date uploadedAt, String coverImagePath, boolean uploading, boolean transcoding, boolean isFavorite, Date favoritedAt, int size, String originalFilename, String publicLinkUrl, String ownerId, int mask, Object obj) {
        // Mask bits follow parameter order, from 1 for audioId to 65536 for ownerId. A set bit
        // takes that value from song and a clear bit takes the passed argument. Example: mask 2048
        // keeps song.isFavorite and uses every other passed value.
        return song.copy((mask & 1) != 0 ? song.audioId : audioId, (mask & 2) != 0 ? song.title : title, (mask & 4) != 0 ? song.artist : artist, (mask & 8) != 0 ? song.album : album, (mask & 16) != 0 ? song.path : path, (mask & 32) != 0 ? song.duration : duration, (mask & 64) != 0 ? song.createdAt : createdAt, (mask & 128) != 0 ? song.uploadedAt : uploadedAt, (mask & 256) != 0 ? song.coverImagePath : coverImagePath, (mask & 512) != 0 ? song.uploading : uploading, (mask & 1024) != 0 ? song.transcoding : transcoding, (mask & 2048) != 0 ? song.isFavorite : isFavorite, (mask & 4096) != 0 ? song.favoritedAt : favoritedAt, (mask & 8192) != 0 ? song.size : size, (mask & 16384) != 0 ? song.originalFilename : originalFilename, (mask & 32768) != 0 ? song.publicLinkUrl : publicLinkUrl, (mask & 65536) != 0 ? song.ownerId : ownerId);
    }

    @NotNull
    public String toString() {
        // Covers the seventeen constructor values and leaves out owners, collaborators and
        // isPlayable.
        return "Song(audioId=" + this.audioId + ", title=" + this.title + ", artist=" + this.artist + ", album=" + this.album + ", path=" + this.path + ", duration=" + this.duration + ", createdAt=" + this.createdAt + ", uploadedAt=" + this.uploadedAt + ", coverImagePath=" + this.coverImagePath + ", uploading=" + this.uploading + ", transcoding=" + this.transcoding + ", isFavorite=" + this.isFavorite + ", favoritedAt=" + this.favoritedAt + ", size=" + this.size + ", originalFilename=" + this.originalFilename + ", publicLinkUrl=" + this.publicLinkUrl + ", ownerId=" + this.ownerId + ")";
    }

    public int hashCode() {
        // Folds the seventeen constructor values in declaration order with multiplier 31. A null
        // adds 0, a boolean adds 1 or 0, duration adds its floatToIntBits and size adds its int
        // value. Overflow simply wraps in int arithmetic.
        String audioId = this.audioId;
        int ownerIdHash = 0;
        int hash = ((audioId.hashCode() * 31) + this.title.hashCode()) * 31;
        String artist = this.artist;
        int hash2 = (hash + (artist != null ? artist.hashCode() : 0)) * 31;
        String album = this.album;
        int hash3 = (((((hash2 + (album != null ? album.hashCode() : 0)) * 31) + this.path.hashCode()) * 31) + Float.floatToIntBits(this.duration)) * 31;
        Date createdAt = this.createdAt;
        int hash4 = (hash3 + (createdAt != null ? createdAt.hashCode() : 0)) * 31;
        Date uploadedAt = this.uploadedAt;
        int hash5 = (hash4 + (uploadedAt != null ? uploadedAt.hashCode() : 0)) * 31;
        String coverImagePath = this.coverImagePath;
        int hash6 = (hash5 + (coverImagePath != null ? coverImagePath.hashCode() : 0)) * 31;
        boolean uploading = this.uploading;
        // Starts at 1 and is reset to 0 below when isFavorite is false.
        int favoriteHash = 1;
        int uploadingHash = uploading ? 1 : 0;
        int hash7 = (hash6 + uploadingHash) * 31;
        boolean transcoding = this.transcoding;
        int transcodingHash = transcoding ? 1 : 0;
        int hash8 = (hash7 + transcodingHash) * 31;
        boolean isFavorite = this.isFavorite;
        if (!isFavorite) {
            favoriteHash = 0;
        }
        int hash9 = (hash8 + favoriteHash) * 31;
        Date favoritedAt = this.favoritedAt;
        int hash10 = (((hash9 + (favoritedAt != null ? favoritedAt.hashCode() : 0)) * 31) + this.size) * 31;
        String originalFilename = this.originalFilename;
        int hash11 = (hash10 + (originalFilename != null ? originalFilename.hashCode() : 0)) * 31;
        String publicLinkUrl = this.publicLinkUrl;
        int hash12 = (hash11 + (publicLinkUrl != null ? publicLinkUrl.hashCode() : 0)) * 31;
        String ownerId = this.ownerId;
        if (ownerId != null) {
            ownerIdHash = ownerId.hashCode();
        }
        return hash12 + ownerIdHash;
    }

    public boolean equals(@Nullable Object other) {
        // Compares the same seventeen values that hashCode folds, so equal songs hash alike.
        // Owners and collaborators are ignored, and isPlayable follows from uploading and
        // transcoding.
        if (this == other) {
            return true;
        }
        if (!(other instanceof Song)) {
            return false;
        }
        Song song = (Song) other;
        if (!Intrinsics.areEqual(this.audioId, song.audioId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, song.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.artist, song.artist)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.album, song.album)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.path, song.path)) {
            return false;
        }
        // Boxing makes this a Float.equals call, which compares bit patterns: NaN equals NaN,
        // while 0.0f and -0.0f differ, matching floatToIntBits in hashCode.
        if (!Intrinsics.areEqual(Float.valueOf(this.duration), Float.valueOf(song.duration))) {
            return false;
        }
        if (!Intrinsics.areEqual(this.createdAt, song.createdAt)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.uploadedAt, song.uploadedAt)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.coverImagePath, song.coverImagePath)) {
            return false;
        }
        if (this.uploading != song.uploading) {
            return false;
        }
        if (this.transcoding != song.transcoding) {
            return false;
        }
        if (this.isFavorite != song.isFavorite) {
            return false;
        }
        if (!Intrinsics.areEqual(this.favoritedAt, song.favoritedAt)) {
            return false;
        }
        if (this.size != song.size) {
            return false;
        }
        if (!Intrinsics.areEqual(this.originalFilename, song.originalFilename)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.publicLinkUrl, song.publicLinkUrl)) {
            return false;
        }
        return Intrinsics.areEqual(this.ownerId, song.ownerId);
    }

    // Applies Kotlin default arguments for the parameters flagged in mask.
    public Song(String audioId, String title, String artist, String album, String path, float duration, Date createdAt, Date uploadedAt, String coverImagePath, boolean uploading, boolean transcoding, boolean isFavorite, Date favoritedAt, int size, String originalFilename, String publicLinkUrl, String ownerId, int mask, DefaultConstructorMarker marker) {
        // Each flagged parameter becomes null or false. audioId, title, path, duration, createdAt
        // and size (bits 1, 2, 16, 32, 64 and 8192) have no default and are always taken as
        // passed. Example: mask 1536 (512+1024) sets uploading and transcoding to false, so
        // isPlayable becomes true.
        this(audioId, title, (mask & 4) != 0 ? null : artist, (mask & 8) != 0 ? null : album, path, duration, createdAt, (mask & 128) != 0 ? null : uploadedAt, (mask & 256) != 0 ? null : coverImagePath, (mask & 512) != 0 ? false : uploading, (mask & 1024) != 0 ? false : transcoding, (mask & 2048) != 0 ? false : isFavorite, (mask & 4096) != 0 ? null : favoritedAt, size, (mask & 16384) != 0 ? null : originalFilename, (mask & 32768) != 0 ? null : publicLinkUrl, (mask & 65536) != 0 ? null : ownerId);
    }
}
