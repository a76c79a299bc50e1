/*
 * Builds the navigation action from the library to a folder. The factory method wraps the folder
 * id, and the action reports its destination id and packs the id into a Bundle under folder_id.
 */
package library;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.garverex.control.R;

/**
 * Actions from the library screen that its pages use: opening a folder.
 */
public class LibraryFragmentDirections {
    private LibraryFragmentDirections() {
    }

    public static ActionLibraryFragmentToFolderFragment actionLibraryFragmentToFolderFragment(String folderId) {
        return new ActionLibraryFragmentToFolderFragment(folderId);
    }

    public static class ActionLibraryFragmentToFolderFragment implements NavDirections {
        private final String folderId;

        private ActionLibraryFragmentToFolderFragment(String folderId) {
            // A null id throws at once, so every action that is built holds a non-null id.
            if (folderId == null) {
                throw new IllegalArgumentException("Argument \"folder_id\" is marked as non-null but was passed a null value.");
            }
            this.folderId = folderId;
        }

        @Override
        public int getActionId() {
            return R.id.action_libraryFragment_to_folderDetailFragment;
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // Each call returns a new Bundle that holds only folder_id.
            bundle.putString("folder_id", folderId);
            return bundle;
        }

        public String getFolderId() {
            return folderId;
        }
    }
}
