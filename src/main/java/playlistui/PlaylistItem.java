/*
 * Immutable list row that pairs a Playlist with its songs and compares by value over both fields.
 */
package playlistui;

import adapter.ListItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import app.music.model.Playlist;
import app.music.model.Song;

public final class PlaylistItem extends ListItem {
    private final Playlist playlist;
    private final List<Song> songs;

    public PlaylistItem(Playlist playlist, List<Song> songs) {
        Intrinsics.checkNotNullParameter(playlist, "playlist");
        Intrinsics.checkNotNullParameter(songs, "songs");
        this.playlist = playlist;
        this.songs = songs;
    }

    public final Playlist getPlaylist() {
        return this.playlist;
    }

    /**
     * Two items are equal only when both the playlist and the song list are equal, so a change in
     * either makes them differ.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PlaylistItem)) {
            return false;
        }
        PlaylistItem playlistItem = (PlaylistItem) other;
        if (!Intrinsics.areEqual(this.playlist, playlistItem.playlist)) {
            return false;
        }
        return Intrinsics.areEqual(this.songs, playlistItem.songs);
    }

    /**
     * Computed as playlist.hashCode() * 31 + songs.hashCode(), from the same two fields equals
     * compares.
     */
    public int hashCode() {
        int i = this.playlist.hashCode() * 31;
        return i + this.songs.hashCode();
    }

    public String toString() {
        return "PlaylistItem(playlist=" + this.playlist + ", songs=" + this.songs + ')';
    }
}
