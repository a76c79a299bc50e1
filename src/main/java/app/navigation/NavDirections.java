/*
 * Builds navigation actions that carry one string argument each: an album name or a playlist id.
 * The static factories return action objects whose getActionId() names a global navigation action
 * and whose getArguments() copies the stored value into a Bundle for the destination. Equality and
 * hashing use both the argument and the action id, so two actions with the same value compare
 * equal.
 */
package app.navigation;

import android.os.Bundle;

import com.garverex.control.R;

import java.util.HashMap;


public class NavDirections {
    /**
     * Throws IllegalArgumentException for a null id, via the action's constructor.
     */
    public static EditPlaylistFragmentAction editPlaylistAction(String playlistId) {
        return new EditPlaylistFragmentAction(playlistId);
    }

    /**
     * Unlike the playlist action, a null album name is accepted and stored.
     */
    public static AlbumFragmentAction albumAction(String albumName) {
        return new AlbumFragmentAction(albumName);
    }


    public static class AlbumFragmentAction implements androidx.navigation.NavDirections {
        /**
         * Raw map keyed by "album_name"; the constructor always puts the key, even with a null
         * value, so containsKey is true for every instance.
         */
        private final HashMap arguments = new HashMap();

        private AlbumFragmentAction(String albumName) {
            this.arguments.put("album_name", albumName);
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                AlbumFragmentAction that = (AlbumFragmentAction)object;
                // Compares key presence first, then the album names with null treated as equal
                // only to null, then the action ids.
                if (this.arguments.containsKey("album_name") != that.arguments.containsKey("album_name")) {
                    return false;
                } else {
                    if (this.getAlbumName() != null) {
                        if (!this.getAlbumName().equals(that.getAlbumName())) {
                            return false;
                        }
                    } else if (that.getAlbumName() != null) {
                        return false;
                    }

                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Standard 31-multiplier combination; for a null name the first term is 0, giving
            // 31*31 + actionId, that is 961 + actionId.
            result = 31 * result + (this.getAlbumName() != null ? this.getAlbumName().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // A null album name is still put into the bundle as a null string, since the key is
            // present.
            if (this.arguments.containsKey("album_name")) {
                bundle.putString("album_name", (String)this.arguments.get("album_name"));
            }

            return bundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_global_albumFragment;
        }

        public String getAlbumName() {
            return (String)this.arguments.get("album_name");
        }

        @Override
        public String toString() {
            return "ActionGlobalAlbumFragment(actionId=" + this.getActionId() + "){" + "albumName=" + this.getAlbumName() + "}";
        }
    }

    public static class EditPlaylistFragmentAction implements androidx.navigation.NavDirections {
        private final HashMap args = new HashMap();

        /**
         * Rejects null up front, so getPlaylistId() never returns null for an instance made here.
         */
        private EditPlaylistFragmentAction(String playlistId) {
            if (playlistId == null) {
                throw new IllegalArgumentException("Argument \"playlist_id\" is marked as non-null but was passed a null value.");
            } else {
                this.args.put("playlist_id", playlistId);
            }
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                EditPlaylistFragmentAction that = (EditPlaylistFragmentAction)object;
                // Same comparison order as the album action: key presence, id with null handling,
                // then action id.
                if (this.args.containsKey("playlist_id") != that.args.containsKey("playlist_id")) {
                    return false;
                } else {
                    if (this.getPlaylistId() != null) {
                        if (!this.getPlaylistId().equals(that.getPlaylistId())) {
                            return false;
                        }
                    } else if (that.getPlaylistId() != null) {
                        return false;
                    }

                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = 1;
            // For an id with hash h this yields 961 + 31*h + actionId, with int overflow wrapping
            // around for large values.
            result = 31 * result + (this.getPlaylistId() != null ? this.getPlaylistId().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // Always true for instances built by the constructor, so the bundle always holds
            // "playlist_id".
            if (this.args.containsKey("playlist_id")) {
                bundle.putString("playlist_id", (String)this.args.get("playlist_id"));
            }

            return bundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_global_editPlaylistFragment;
        }

        public String getPlaylistId() {
            return (String)this.args.get("playlist_id");
        }

        @Override
        public String toString() {
            return "ActionGlobalEditPlaylistFragment(actionId=" + this.getActionId() + "){" + "playlistId=" + this.getPlaylistId() + "}";
        }
    }
}
