/*
 * Holds the playlist screen's required playlist_id argument and converts it to and from a Bundle.
 * Builder and fromBundle both reject a null id, so an instance from either always carries a
 * non-null id. toBundle writes it back under the same key, so fromBundle(args.toBundle()) gives an
 * equal instance.
 */
package playlist.ui;

import android.os.Bundle;

import java.util.HashMap;

public class PlaylistFragmentArgs {
    private final HashMap arguments;

    public static final class Builder {
        private final HashMap arguments;

        /**
         * Null fails here, at construction, not later in build.
         */
        public Builder(String str) {
            HashMap map = new HashMap();
            this.arguments = map;
            if (str != null) {
                map.put("playlist_id", str);
                return;
            }
            throw new IllegalArgumentException("Argument \"playlist_id\" is marked as non-null but was passed a null value.");
        }

        public PlaylistFragmentArgs build() {
            // The constructor copies the builder's map, so the built args hold their own map.
            return new PlaylistFragmentArgs(this.arguments);
        }
    }

    /**
     * Starts empty; only fromBundle uses it, and that path fills in the id before returning.
     */
    private PlaylistFragmentArgs() {
        this.arguments = new HashMap();
    }

    private PlaylistFragmentArgs(HashMap map) {
        HashMap copy = new HashMap();
        this.arguments = copy;
        copy.putAll(map);
    }

    public static PlaylistFragmentArgs fromBundle(Bundle bundle) {
        PlaylistFragmentArgs playlistFragmentArgs = new PlaylistFragmentArgs();
        bundle.setClassLoader(PlaylistFragmentArgs.class.getClassLoader());
        // Null is rejected as in the builder, and a missing key gets its own message.
        if (bundle.containsKey("playlist_id")) {
            String string = bundle.getString("playlist_id");
            if (string != null) {
                playlistFragmentArgs.arguments.put("playlist_id", string);
                return playlistFragmentArgs;
            }
            throw new IllegalArgumentException("Argument \"playlist_id\" is marked as non-null but was passed a null value.");
        }
        throw new IllegalArgumentException("Required argument \"playlist_id\" is missing and does not have an android:defaultValue");
    }

    public String getPlaylistId() {
        return (String) this.arguments.get("playlist_id");
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Instances come only from Builder or fromBundle, and both set the key, so the id is
        // always written.
        if (this.arguments.containsKey("playlist_id")) {
            bundle.putString("playlist_id", (String) this.arguments.get("playlist_id"));
        }
        return bundle;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PlaylistFragmentArgs playlistFragmentArgs = (PlaylistFragmentArgs) obj;
        if (this.arguments.containsKey("playlist_id") != playlistFragmentArgs.arguments.containsKey("playlist_id")) {
            return false;
        }
        return getPlaylistId() == null ? playlistFragmentArgs.getPlaylistId() == null : getPlaylistId().equals(playlistFragmentArgs.getPlaylistId());
    }

    public int hashCode() {
        // 31 plus the id's hash, with null counting as 0. Equals and hashCode use only the id.
        return 31 + (getPlaylistId() != null ? getPlaylistId().hashCode() : 0);
    }

    public String toString() {
        return "PlaylistFragmentArgs{playlistId=" + getPlaylistId() + "}";
    }
}
