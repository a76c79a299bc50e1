/*
 * Immutable list entry holding one non-null Folder, which FolderAdapter reads for the name, the
 * playlist count and the click callbacks.
 */
package app.playlist;

import adapter.ListItem;

import app.music.model.Folder;

import kotlin.jvm.internal.Intrinsics;

public final class FolderItem extends ListItem {

    private final Folder folder;

    public FolderItem(Folder folder) {
        Intrinsics.checkNotNullParameter(folder, "folder");

        this.folder = folder;
    }

    public final Folder getFolder() {
        return this.folder;
    }
}
