/*
 * List item pairing a smart playlist type with its songs in final fields, with value equality so
 * items holding equal data compare and hash alike.
 */
package playlist.ui;

import java.util.List;

import adapter.ListItem;

import app.music.model.SmartPlaylistType;
import app.music.model.Song;

import kotlin.jvm.internal.Intrinsics;

public final class SmartPlaylistItem extends ListItem {
	private final SmartPlaylistType playlist;
	private final List<Song> songs;

	public SmartPlaylistItem(SmartPlaylistType playlist, List<Song> songs) {
		super();
		Intrinsics.checkNotNullParameter(playlist, "playlist");
		Intrinsics.checkNotNullParameter(songs, "songs");
		this.playlist = playlist;
		this.songs = songs;
	}

	public final SmartPlaylistType getPlaylist() {
		return playlist;
	}

	public final List<Song> getSongs() {
		return songs;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof SmartPlaylistItem)) {
			return false;
		}
		SmartPlaylistItem otherId = (SmartPlaylistItem) other;
		// Playlist types are compared by identity, not by equals.
		if (this.playlist != otherId.playlist) {
			return false;
		}
		// areEqual is null-safe and uses List.equals, so song lists match when they hold equal
		// songs in the same order.
		if (!Intrinsics.areEqual(this.songs, otherId.songs)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal items always share a hash code.
		return this.playlist.hashCode() * 31 + this.songs.hashCode();
	}

	@Override
	public String toString() {
		return "SmartPlaylistItem(playlist=" + this.playlist + ", songs=" + this.songs + ")";
	}
}
