/*
 * Action sheet for one playlist: the header shows its title, song count and artwork. Taps on
 * share, rename, edit, add-to-folder, remove, leave and copy-link go to activities, navigation,
 * confirmation dialogs or the view model. Remove and leave act only after confirmation.
 * Add-to-folder opens the folder picker with request code 20 and keeps the sheet open until
 * onActivityResult hands the chosen folder to addToFolder.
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
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.music.model.Playlist;
import app.navigation.NavDirections;
import app.navigation.ResourceIds;

import com.garverex.control.R;
import com.garverex.control.ui.base.ArtworkView;
import com.garverex.control.ui.folder.folderpicker.FolderPickerActivity;
import com.garverex.control.ui.playlist.RenamePlaylistActivity;
import com.garverex.control.ui.share.ShareActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import playlist.ui.EditPlaylistFragmentDirections;

public final class PlaylistSheetFragment extends ActionSheetFragment{
    /**
     * Resolved through PlaylistViewModelLazy on the first getViewModel call, with no qualifier or
     * parameters.
     */
    private final Lazy viewModel=  LazyKt.lazy(new PlaylistViewModelLazy(this,null,null));;
    public static final Companion Companion=new Companion(null);

    private final void showPlaylistInfo(View $this$show, Playlist playlist){
        ((TextView)$this$show.findViewById(ResourceIds.sheetTitle)).setText(playlist.getTitle());
        // The song count selects the plural form and fills it; in English 1 uses the 'one' form
        // and 12 the 'other' form, both showing the number.
        int songCount =playlist.getSongCount();
        ((TextView)$this$show.findViewById(ResourceIds.sheetSubtitle)).setText(getResources().getQuantityString(com.garverex.control.R.plurals.x_songs,songCount ,songCount));
        ((ArtworkView)$this$show.findViewById(ResourceIds.artwork)).setPlaylist(playlist);
    }
    /**
     * The playlist is left only when the user taps Leave; Cancel closes the dialog with no effect.
     */
    private final void confirmLeavePlaylist(Playlist playlist){
        Context context = this.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.leave);
        builder.setMessage((CharSequence)this.getString(R.string.leave_playlist_confirmation, new Object[]{playlist.getTitle()}));
        PlaylistSheetFragment this_ = this;
        // Captures the fragment so the static handler can reach its view model.
        builder.setPositiveButton(R.string.leave, (di, i)-> PlaylistSheetFragment.onLeaveConfirmed(this_, di, i));
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog created = builder.create();
        AlertDialog dialog = created;
        // The show listener recolors Cancel to the fixed value -1 once the dialog's buttons exist.
        created.setOnShowListener(di->onLeaveDialogShown(dialog,di));
        dialog.show();
    }


    private static final void onLeaveConfirmed(PlaylistSheetFragment this$0, DialogInterface dialog, int which) {
        // Acts on the view model's playlist; the dialog and button arguments are not used.
        this$0.getViewModel().leavePlaylist();
    }

    private static final void onLeaveDialogShown(final AlertDialog $dialog, DialogInterface $noName_0) {
        $dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(-1);
    }

    /**
     * Same flow as leaving, ending in removePlaylist on the view model.
     */
    private final void confirmRemovePlaylist(Playlist playlist) {
        Context context = this.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.remove);
        builder.setMessage((CharSequence)this.getString(R.string.remove_playlist_confirmation, new Object[]{playlist.getTitle()}));
        PlaylistSheetFragment this_ = this;
        builder.setPositiveButton(R.string.remove, (android.content.DialogInterface.OnClickListener)(di, i)->onRemoveConfirmed(this_, di, i));
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog created = builder.create();
        AlertDialog dialog = created;
        created.setOnShowListener((android.content.DialogInterface.OnShowListener)(di)->onRemoveDialogShown(dialog, di));
        dialog.show();
    }

    private static final void onRemoveConfirmed(PlaylistSheetFragment this$0, DialogInterface dialog, int which) {
        this$0.getViewModel().removePlaylist();
    }

    private static final void onRemoveDialogShown(final AlertDialog $dialog, DialogInterface $noName_0) {
        $dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(-1);
    }

    /**
     * Request code 20 must match the check in onActivityResult; the picker receives the playlist
     * id under playlist_id.
     */
    private final void openFolderPicker(String playlistId){


        Intent intent = new Intent(this.getContext(), FolderPickerActivity.class);
        intent.putExtra("playlist_id", playlistId);
        this.startActivityForResult(intent, 20);


    }
    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is filled from the view model's playlist each time the view is created.
        this.showPlaylistInfo(view, this.getViewModel().getPlaylist());

    }

    /**
     * An OK result with playlist_id calls addToFolder with that id and the chosen folder_id and
     * folder_name, either possibly null, then dismisses. Without that extra, or when cancelled,
     * the sheet stays open; other request codes, including the share request 1, go to the base
     * class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Result of the folder picker started for ADD_TO_FOLDER.
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                String action = "playlist_id";
                // Holds the playlist id returned under playlist_id.
                String movedFolderId = data == null ? null : data.getStringExtra(action);
                action = "folder_id";
                String folderId = data == null ? null : data.getStringExtra(action);
                action = "folder_name";
                String folderName = data == null ? null : data.getStringExtra(action);
                if (movedFolderId != null) {
                    this.getViewModel().addToFolder(movedFolderId, folderId, folderName);
                    this.dismiss();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Share starts ShareActivity for request code 1, rename opens RenamePlaylistActivity with the
     * id and title, and edit navigates to the edit-playlist destination with the id. Every case
     * except add-to-folder returns true, so the sheet closes, including options that reach
     * default.
     */
    @Override
    public boolean onActionSelected(@NotNull SongMenuOption type) {
        switch (type) {
            case SHARE: {
                Intent intent = new Intent(this.getActivity(), ShareActivity.class);
                intent.putExtra("playlist_id", this.getViewModel().getPlaylist().getPlaylistId());
                this.startActivityForResult(intent, 1);
                break;
            }
            case RENAME_PLAYLIST: {
                Intent intent =new Intent(this.getActivity(), RenamePlaylistActivity.class);
                intent.putExtra("playlist_id", this.getViewModel().getPlaylist().getPlaylistId());
                intent.putExtra("playlist_title", this.getViewModel().getPlaylist().getTitle());
                this.startActivity(intent);
                break;
            }
            case EDIT: {
                String playlistId = this.getViewModel().getPlaylist().getPlaylistId();
                // Navigation uses the NavController found from this fragment's place in the
                // navigation host.
                NavController navController = NavHostFragment.findNavController(this);
                NavDirections.EditPlaylistFragmentAction action = EditPlaylistFragmentDirections.actionToEditPlaylist(playlistId);
                navController.navigate(action);
                break;
            }
            case ADD_TO_FOLDER: {
                openFolderPicker(this.getViewModel().getPlaylist().getPlaylistId());
                // The sheet stays open until the folder picker returns.
                return false;
            }
            case REMOVE:
                confirmRemovePlaylist(getViewModel().getPlaylist());
                break;
            case LEAVE:
                confirmLeavePlaylist(getViewModel().getPlaylist());
                break;
            case COPY_LINK:
                // Copying is left to the view model, given the current playlist.
                this.getViewModel().copyLink(getViewModel().getPlaylist());
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public PlaylistSheetDialogViewModel getViewModel() {
        return (PlaylistSheetDialogViewModel)this.viewModel.getValue();
    }

    /**
     * Per-class view cache emptied by the overriding clearViewCache; the base onDestroyView calls
     * it too, so it is cleared twice, with no further effect.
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

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

}
