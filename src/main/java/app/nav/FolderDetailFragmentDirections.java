/*
 * Builds the two navigation actions that leave the folder detail screen. One goes to the playlist
 * screen carrying playlist_id, and the other is a self action carrying folder_id. The constructors
 * are private, so the static factories are the only way to create them, and each constructor
 * rejects a null id. Navigation reads getActionId and getArguments through NavDirections. The self
 * action's bundle uses the key folder_id, the same key FolderDetailFragmentArgs.fromBundle
 * expects, so it can be parsed back into those args.
 */
package app.nav;

import android.os.Bundle;

import com.garverex.control.R;

import java.util.HashMap;


public class FolderDetailFragmentDirections {

    /**
     * A null playlistId makes the constructor throw IllegalArgumentException.
     */
    public static ActionFolderDetailFragmentToPlaylistFragment actionFolderDetailFragmentToPlaylistFragment(String playlistId) {
        return new ActionFolderDetailFragmentToPlaylistFragment(playlistId);
    }

    /**
     * A null folderId makes the constructor throw IllegalArgumentException. The returned action
     * targets the resource id action_folderDetailFragment_self.
     */
    public static ActionFolderDetailFragmentSelf actionFolderDetailFragmentSelf(String folderId) {
        return new ActionFolderDetailFragmentSelf(folderId);
    }

    /**
     * Action to the playlist screen. getArguments() packs playlist_id into a Bundle and getActionId() returns this
     * action's resource id.
     */
    public static class ActionFolderDetailFragmentToPlaylistFragment implements androidx.navigation.NavDirections {
        /**
         * Holds only the "playlist_id" entry, which the constructor sets once.
         */
        private final HashMap values = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionFolderDetailFragmentToPlaylistFragment(String playlistId) {
            if (playlistId == null) {
                throw new IllegalArgumentException("Argument \"playlist_id\" is marked as non-null but was passed a null value.");
            }
            this.values.put("playlist_id", playlistId);
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // The constructor always stores the key, so the returned bundle always contains
            // playlist_id.
            if (values.containsKey("playlist_id")) {
                String playlistId = (String) values.get("playlist_id");
                __result.putString("playlist_id", playlistId);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_folderDetailFragment_to_playlistFragment;
        }

        @SuppressWarnings("unchecked")
        public String getPlaylistId() {
            return (String) values.get("playlist_id");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionFolderDetailFragmentToPlaylistFragment that = (ActionFolderDetailFragmentToPlaylistFragment) object;
            // Compares key presence, then the id with null-safe equality, then the action id.
            // getClass has already matched, so the action ids are the same constant.
            if (values.containsKey("playlist_id") != that.values.containsKey("playlist_id")) {
                return false;
            }
            if (getPlaylistId() != null ? !getPlaylistId().equals(that.getPlaylistId()) : that.getPlaylistId() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getPlaylistId() != null ? getPlaylistId().hashCode() : 0);
            // With playlistId "a", whose hashCode is 97, the first step gives 31 + 97 = 128, and
            // the result is 31 * 128 + the action id.
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionFolderDetailFragmentToPlaylistFragment(actionId=" + getActionId() + "){"
                    + "playlistId=" + getPlaylistId()
                    + "}";
        }
    }

    public static class ActionFolderDetailFragmentSelf implements androidx.navigation.NavDirections {
        /**
         * Holds only the "folder_id" entry, which the constructor sets once.
         */
        private final HashMap values = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionFolderDetailFragmentSelf(String folderId) {
            if (folderId == null) {
                throw new IllegalArgumentException("Argument \"folder_id\" is marked as non-null but was passed a null value.");
            }
            this.values.put("folder_id", folderId);
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // The key is always present, so the bundle always holds folder_id.
            if (values.containsKey("folder_id")) {
                String folderId = (String) values.get("folder_id");
                __result.putString("folder_id", folderId);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_folderDetailFragment_self;
        }

        @SuppressWarnings("unchecked")
        public String getFolderId() {
            return (String) values.get("folder_id");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionFolderDetailFragmentSelf that = (ActionFolderDetailFragmentSelf) object;
            // Uses the same checks as the playlist action: key presence, a null-safe id
            // comparison, and then the action id.
            if (values.containsKey("folder_id") != that.values.containsKey("folder_id")) {
                return false;
            }
            if (getFolderId() != null ? !getFolderId().equals(that.getFolderId()) : that.getFolderId() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // For example, a null folderId gives 31 * 1 + 0 = 31, and the final hash is 31 * 31 +
            // the action id.
            result = 31 * result + (getFolderId() != null ? getFolderId().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionFolderDetailFragmentSelf(actionId=" + getActionId() + "){"
                    + "folderId=" + getFolderId()
                    + "}";
        }
    }
}
