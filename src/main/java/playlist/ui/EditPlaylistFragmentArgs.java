/*
 * Reads the edit-playlist screen's single required argument, playlist_id, from a bundle and gives
 * value equality over it.
 */
package playlist.ui;

import android.os.Bundle;

import java.util.HashMap;

public class EditPlaylistFragmentArgs {
    private final HashMap arguments;

    private EditPlaylistFragmentArgs() {
        this.arguments = new HashMap();
    }

    public static EditPlaylistFragmentArgs fromBundle(Bundle bundle) {
        EditPlaylistFragmentArgs editPlaylistFragmentArgs = new EditPlaylistFragmentArgs();
        bundle.setClassLoader(EditPlaylistFragmentArgs.class.getClassLoader());
        // A missing key and a key holding null fail with different IllegalArgumentException
        // messages. Only a non-null string produces an instance.
        if (bundle.containsKey("playlist_id")) {
            String string = bundle.getString("playlist_id");
            if (string != null) {
                editPlaylistFragmentArgs.arguments.put("playlist_id", string);
                return editPlaylistFragmentArgs;
            }
            throw new IllegalArgumentException("Argument \"playlist_id\" is marked as non-null but was passed a null value.");
        }
        throw new IllegalArgumentException("Required argument \"playlist_id\" is missing and does not have an android:defaultValue");
    }

    /**
     * Never null on an instance from fromBundle, since that path rejects null.
     */
    public String getPlaylistId() {
        return (String) this.arguments.get("playlist_id");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        EditPlaylistFragmentArgs editPlaylistFragmentArgs = (EditPlaylistFragmentArgs) obj;
        // Two instances are equal only when both have or both lack the key and the ids match, with
        // two nulls counting as equal.
        if (this.arguments.containsKey("playlist_id") != editPlaylistFragmentArgs.arguments.containsKey("playlist_id")) {
            return false;
        }
        return getPlaylistId() == null ? editPlaylistFragmentArgs.getPlaylistId() == null : getPlaylistId().equals(editPlaylistFragmentArgs.getPlaylistId());
    }

    public int hashCode() {
        // 31 plus the id's hash, or 31 when the id is null. For example, id "a" (hash 97) gives
        // 128.
        return 31 + (getPlaylistId() != null ? getPlaylistId().hashCode() : 0);
    }

    public String toString() {
        return "EditPlaylistFragmentArgs{playlistId=" + getPlaylistId() + "}";
    }
}
