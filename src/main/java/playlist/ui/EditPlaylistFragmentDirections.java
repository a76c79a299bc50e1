/*
 * Builds navigation directions to the edit-playlist screen with a playlist id.
 * toEditPlaylistAction returns the nested action type, which holds the id in a map. That type
 * writes the id to a fresh Bundle on each getArguments call and reports a fixed action id.
 * actionToEditPlaylist instead delegates to app.navigation.NavDirections.
 */
package playlist.ui;

import android.os.Bundle;

import app.navigation.NavDirections;

import com.garverex.control.R;

import java.util.HashMap;

public class EditPlaylistFragmentDirections {
    /**
     * Unlike toEditPlaylistAction, no null check happens here before delegating.
     */
    public static NavDirections.EditPlaylistFragmentAction actionToEditPlaylist(String str) {
        return NavDirections.editPlaylistAction(str);
    }

    public static ActionPlaylistFragmentToEditPlaylistFragment toEditPlaylistAction(String str) {
        return new ActionPlaylistFragmentToEditPlaylistFragment(str);
    }

    public static class ActionPlaylistFragmentToEditPlaylistFragment implements androidx.navigation.NavDirections {
        private final HashMap arguments;

        private ActionPlaylistFragmentToEditPlaylistFragment(String str) {
            HashMap map = new HashMap();
            this.arguments = map;
            // A null id throws at construction, so every instance holds a non-null playlist_id.
            if (str != null) {
                map.put("playlist_id", str);
                return;
            }
            throw new IllegalArgumentException("Argument \"playlist_id\" is marked as non-null but was passed a null value.");
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("playlist_id")) {
                bundle.putString("playlist_id", (String) this.arguments.get("playlist_id"));
            }
            return bundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_playlistFragment_to_editPlaylistFragment;
        }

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
            ActionPlaylistFragmentToEditPlaylistFragment actionPlaylistFragmentToEditPlaylistFragment = (ActionPlaylistFragmentToEditPlaylistFragment) obj;
            if (this.arguments.containsKey("playlist_id") != actionPlaylistFragmentToEditPlaylistFragment.arguments.containsKey("playlist_id")) {
                return false;
            }
            // Equality needs the same key presence, equal ids and the same action id. The action
            // id is checked only after the ids match.
            if (getPlaylistId() == null ? actionPlaylistFragmentToEditPlaylistFragment.getPlaylistId() == null : getPlaylistId().equals(actionPlaylistFragmentToEditPlaylistFragment.getPlaylistId())) {
                return getActionId() == actionPlaylistFragmentToEditPlaylistFragment.getActionId();
            }
            return false;
        }

        public int hashCode() {
            // ((idHash + 31) * 31) + actionId; for example, a null id gives 961 + actionId. Equal
            // actions therefore hash alike.
            return (((getPlaylistId() != null ? getPlaylistId().hashCode() : 0) + 31) * 31) + getActionId();
        }

        public String toString() {
            return "ActionPlaylistFragmentToEditPlaylistFragment(actionId=" + getActionId() + "){playlistId=" + getPlaylistId() + "}";
        }
    }
}
