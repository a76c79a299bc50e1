/*
 * Action sheet for one folder: the header shows the folder's name, playlist count and a folder
 * placeholder. Taps on rename, unpack, add-to-folder and remove lead to activities, confirmation
 * dialogs or the view model. Unpack and remove change data only after the user confirms in an
 * AlertDialog. Add-to-folder starts the folder picker with request code 20 and keeps the sheet
 * open until onActivityResult passes the chosen folder to the view model.
 */
package folder.sheet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.music.model.Folder;
import app.navigation.ResourceIds;

import com.garverex.control.R;
import com.garverex.control.ui.base.ArtworkView;
import com.garverex.control.ui.folder.folderpicker.FolderPickerActivity;
import com.garverex.control.ui.folder.renamefolder.RenameFolderActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.koin.core.qualifier.Qualifier;

public final class FolderSheetFragment extends ActionSheetFragment {
    /**
     * Resolved through FolderViewModelLazy on the first getViewModel call, with no qualifier and
     * no parameters.
     */
    private final Lazy viewModel= LazyKt.lazy(new FolderViewModelLazy(this, (Qualifier)null, (Function0)null));;
    public static final FolderSheetFragment.Companion Companion = new FolderSheetFragment.Companion((DefaultConstructorMarker)null);

    private final void showFolderInfo(View $this$show, Folder folder) {
        ((TextView)$this$show.findViewById(ResourceIds.sheetTitle)).setText((CharSequence)folder.getName());
        // The count picks the plural form and also fills it; in English 1 selects the 'one' form
        // and 3 the 'other' form, each showing the number.
        int count = folder.getPlaylistCount();
        ((TextView)$this$show.findViewById(ResourceIds.sheetSubtitle)).setText((CharSequence)this.getResources().getQuantityString(com.garverex.control.R.plurals.x_playlists, count, new Object[]{count}));
        ((ArtworkView)$this$show.findViewById(ResourceIds.artwork)).showFolderPlaceholder();
    }

    /**
     * Nothing is removed until the positive button is tapped; Cancel only closes the dialog.
     */
    private final void confirmRemoveFolder(Folder folder) {
        Context context = this.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.remove);
        builder.setMessage((CharSequence)this.getString(R.string.remove_folder_confirmation, new Object[]{folder.getName()}));
        FolderSheetFragment this_ = this;
        builder.setPositiveButton(R.string.remove, (DialogInterface.OnClickListener)(di,i)->onRemoveConfirmed(this_, di, i));
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog then = builder.create();
        AlertDialog dialog = then;
        // Cancel is recolored in the show listener because the dialog's buttons are looked up once
        // it is shown; the color is the fixed value -1.
        then.setOnShowListener((DialogInterface.OnShowListener)(di)->onRemoveDialogShown(dialog, di));
        dialog.show();
    }

    private static final void onRemoveConfirmed(FolderSheetFragment this$0, DialogInterface dialog, int which) {
        // Acts on the folder held by the view model; the dialog and button arguments are not used.
        this$0.getViewModel().removeFolder();
    }

    private static final void onRemoveDialogShown(final AlertDialog $dialog, DialogInterface $noName_0) {
        $dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(-1);
    }

    /**
     * Same confirmation flow as removal, ending in unpackFolder on the view model.
     */
    private final void confirmUnpackFolder(Folder folder) {
        Context context = this.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.unpack);
        builder.setMessage((CharSequence)this.getString(R.string.unpack_folder_confirmation, new Object[]{folder.getName()}));
        FolderSheetFragment this_ = this;
        builder.setPositiveButton(R.string.unpack, (android.content.DialogInterface.OnClickListener)(di,i)->onUnpackConfirmed(this_, di, i));
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog then = builder.create();
        AlertDialog dialog = then;
        then.setOnShowListener((android.content.DialogInterface.OnShowListener)(di)->onUnpackDialogShown(dialog, di));
        dialog.show();
    }

    private static final void onUnpackConfirmed(FolderSheetFragment this$0, DialogInterface dialog, int which) {
        this$0.getViewModel().unpackFolder();
    }

    private static final void onUnpackDialogShown(final AlertDialog $dialog, DialogInterface $noName_0) {
        $dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(-1);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is filled from the view model's folder each time the view is created.
        this.showFolderInfo(view, this.getViewModel().getFolder());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * Rename opens RenameFolderActivity with the folder's id and name, and unpack and remove show
     * a confirmation dialog; all three then return true so the sheet closes. Any option not listed
     * also returns true without doing anything.
     */
    @Override
    public boolean onActionSelected(@NotNull SongMenuOption type) {
        switch (type) {
            case RENAME_FOLDER: {
                Intent intent = new Intent(this.getActivity(), RenameFolderActivity.class);
                intent.putExtra("folder_id", this.getViewModel().getFolder().getFolderId());
                intent.putExtra("folder_title", this.getViewModel().getFolder().getName());
                this.startActivity(intent);
                break;
            }
            case UNPACK:
                this.confirmUnpackFolder(this.getViewModel().getFolder());
                break;
            case ADD_TO_FOLDER: {
                Intent intent = new Intent(this.getActivity(), FolderPickerActivity.class);
                intent.putExtra("moved_folder_id", this.getViewModel().getFolder().getFolderId());
                // Request code 20 is the one onActivityResult checks for; the picker receives the
                // folder being moved under moved_folder_id.
                this.startActivityForResult(intent, 20);
                // The sheet stays open until the folder picker returns.
                return false;
            }
            case REMOVE:
                confirmRemoveFolder(getViewModel().getFolder());
                break;
        }
        return true;
    }


    @Override
    public FolderSheetDialogViewModel getViewModel() {
        return (FolderSheetDialogViewModel)this.viewModel.getValue();
    }

    /**
     * Only an OK result carrying moved_folder_id moves the folder: it calls moveToFolder with the
     * target folder_id and folder_name, either of which may be null, then dismisses. A cancelled
     * result or a missing extra leaves the sheet open, and other request codes go to the base
     * class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Result of the folder picker started for ADD_TO_FOLDER.
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                String action = "moved_folder_id";
                String movedFolderId = data == null ? null : data.getStringExtra(action);
                String action2 = "folder_id";
                String folderId = data == null ? null : data.getStringExtra(action2);
                String action3 = "folder_name";
                String folderName = data == null ? null : data.getStringExtra(action3);
                if (movedFolderId != null) {
                    this.getViewModel().moveToFolder(movedFolderId, folderId, folderName);
                    this.dismiss();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Per-class view cache emptied by the overriding clearViewCache; the base onDestroyView calls
     * it too, so it is cleared twice on destroy, with no further effect.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

}
