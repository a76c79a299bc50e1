/*
 * Action sheet for a single song. It shows the song's title, artist and artwork, then turns each
 * chosen SongMenuOption into one of several results: a transport command, a navigation step, an
 * activity launch, a confirmation dialog or a view model call. The SongSheetViewModel is created
 * lazily on first use, and every action reads its song from getSongItem(). Adding to a playlist is
 * a round trip: openPlaylistPicker starts the picker for a result, and onActivityResult hands the
 * returned ids to the view model before dismissing the sheet. Both removal options first show an
 * AlertDialog whose positive button calls back into the view model.
 */
package folder.sheet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.navigation.NavDirections;
import app.navigation.ResourceIds;

import com.garverex.control.R;
import com.garverex.control.ui.base.ArtworkView;
import com.garverex.control.ui.comments.CommentsActivity;
import com.garverex.control.ui.picker.PlaylistPickerActivity;
import com.garverex.control.ui.songs.RenameSongActivity;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import app.music.model.Song;

import androidx.navigation.NavController;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.util.ToastType;
import app.util.UtilsKt;

public final class SongMenuFragment extends ActionSheetFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * Wrapped in Lazy so the Koin lookup happens on first use rather than in the constructor,
     * which runs before the fragment is attached.
     */
    private final Lazy viewModel;

    /**
     * Emptied by clearViewCache(), which onDestroyView calls.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public SongMenuFragment() {
        super();
        // The fragment itself is the ComponentCallbacks the lookup goes through; the two nulls
        // mean no qualifier and no parameters.
        this.viewModel = LazyKt.lazy(new SongMenuViewModelInit(this, null, null));
    }

    private final void openComments(Song song) {
        // requireContext() throws IllegalStateException if the fragment is detached, so this only
        // works from an attached sheet.
        Intent commentIntent = new Intent(requireContext(), (Class<?>) CommentsActivity.class);
        commentIntent.putExtra("song_id", song.getAudioId());
        startActivity(commentIntent);
    }

    private final void openPlaylistPicker(String audioId) {
        Intent playlistPickerIntent = new Intent(getContext(), (Class<?>) PlaylistPickerActivity.class);
        playlistPickerIntent.putExtra("audio_id", audioId);
        playlistPickerIntent.putExtra("new_playlist_enabled", true);
        // This request code must match the one checked in onActivityResult, or the picked playlist
        // is never added.
        startActivityForResult(playlistPickerIntent, 10);
    }

    private final void addToQueue(Song song) {
        Context context = requireContext();
        // The song is converted to a MediaDescriptionCompat and wrapped in a Bundle so it can
        // travel with a custom transport action to the media session.
        MediaDescriptionCompat description = Song.toMediaDescription$default(song, context, null, false, 6, null);
        Bundle bundle = new Bundle();
        bundle.putParcelable("media_description", description);
        // sendCustomAction returns nothing, so the success toast below is shown at once and does
        // not reflect whether the service accepted the item.
        getServiceConnection().getTransportControls().sendCustomAction("add_queue_item", bundle);
        Context context2 = requireContext();
        String string = getString(R.string.added_to_queue);
        UtilsKt.showToast(context2, string, null, ToastType.SUCCESS, null);
    }

    /**
     * Same as addToQueue except for the action name "play_next" and the toast text; keep the two
     * in step if the bundle format changes.
     */
    private final void playNext(Song song) {
        Context context = requireContext();
        MediaDescriptionCompat description = Song.toMediaDescription$default(song, context, null, false, 6, null);
        Bundle bundle = new Bundle();
        bundle.putParcelable("media_description", description);
        getServiceConnection().getTransportControls().sendCustomAction("play_next", bundle);
        Context context2 = requireContext();
        String string = getString(R.string.added_to_play_next);
        UtilsKt.showToast(context2, string, null, ToastType.SUCCESS, null);
    }

    private final void bindSongViews(View contentView, Song song) {
        ((TextView) contentView.findViewById(ResourceIds.sheetTitle)).setText(song.getTitle());
        ((TextView) contentView.findViewById(ResourceIds.sheetSubtitle)).setText(song.getArtist());
        TextView txtSubtitle = (TextView) contentView.findViewById(ResourceIds.sheetSubtitle);
        Intrinsics.checkNotNullExpressionValue(txtSubtitle, "contentView.txtSubtitle");
        CharSequence artist = song.getArtist();
        // The subtitle is set to GONE (8) when the artist is null or empty, so an artist of ""
        // collapses the line instead of leaving a blank gap; otherwise it is VISIBLE (0).
        txtSubtitle.setVisibility(artist != null && artist.length() != 0 ? 0 : 8);
        ((ArtworkView) contentView.findViewById(ResourceIds.artwork)).setSong(song);
    }

    /**
     * Asks before deleting the song. The positive button passes the captured song to removeSong on
     * the view model; the negative button has no listener, so it only closes the dialog.
     */
    private final void confirmRemoveSong(final Song song) {
        final AlertDialog dialog;
        Context context = getContext();
        // Throws if the fragment has no context, that is, if it is detached when the option is
        // picked.
        Intrinsics.checkNotNull(context);
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(R.string.remove);
        alert.setMessage(getString(R.string.remove_song_confirmation, song.getTitle()));
        alert.setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                SongMenuFragment.onRemoveSongConfirmed(SongMenuFragment.this, song, dialogInterface, i);
            }
        });
        alert.setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null);
        AlertDialog create = alert.create();
        Intrinsics.checkNotNullExpressionValue(create, "builder.create()");
        dialog = create;
        // The button is recoloured in the show callback because the dialog's buttons are only
        // built once it is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface dialogInterface) {
                SongMenuFragment.onRemoveSongDialogShown(dialog, dialogInterface);
            }
        });
        dialog.show();
    }

    /**
     * Positive-button handler; the dialog and button index it receives are ignored.
     */
    private static final void onRemoveSongConfirmed(SongMenuFragment this$0, Song song, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(song, "$song");
        this$0.getViewModel().removeSong(song);
    }

    private static final void onRemoveSongDialogShown(AlertDialog dialog, DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        // Negative button text in white
        dialog.getButton(-2).setTextColor(-1);
    }

    /**
     * Same flow as confirmRemoveSong, except that the song is used only for the message text.
     * removeSongFromPlaylist takes no argument and relies on the view model's own state for what
     * to remove.
     */
    private final void confirmRemoveFromPlaylist(final Song song) {
        final AlertDialog dialog;
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(R.string.remove);
        alert.setMessage(getString(R.string.remove_song_from_playlist_confirmation, song.getTitle()));
        alert.setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                SongMenuFragment.onRemoveFromPlaylistConfirmed(SongMenuFragment.this, dialogInterface, i);
            }
        });
        alert.setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null);
        AlertDialog create = alert.create();
        Intrinsics.checkNotNullExpressionValue(create, "builder.create()");
        dialog = create;
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface dialogInterface) {
                SongMenuFragment.onRemoveFromPlaylistDialogShown(dialog, dialogInterface);
            }
        });
        dialog.show();
    }

    private static final void onRemoveFromPlaylistConfirmed(SongMenuFragment this$0, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getViewModel().removeSongFromPlaylist();
    }

    private static final void onRemoveFromPlaylistDialogShown(AlertDialog dialog, DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        // Negative button text in white
        dialog.getButton(-2).setTextColor(-1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The header is filled from the view model's current song item, after super.onViewCreated
        // has run.
        bindSongViews(view, getViewModel().getSongItem().getSong());
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the playlist picker's request code is handled here; any other code goes to the
        // superclass.
        if (requestCode == 10) {
            // -1 is Activity.RESULT_OK; a cancelled picker leaves the sheet open with nothing
            // changed.
            if (resultCode == -1) {
                String audioId = data == null ? null : data.getStringExtra("audio_id");
                String playlistId = data == null ? null : data.getStringExtra("playlist_id");
                // Both ids must be present; if either extra is missing, the result is dropped and
                // the sheet stays open.
                if (audioId != null && playlistId != null) {
                    getViewModel().addToPlaylist(playlistId, audioId);
                    // The sheet is dismissed only after a playlist add was requested.
                    dismiss();
                    return;
                }
                return;
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onActionSelected(SongMenuOption type) {
        Intrinsics.checkNotNullParameter(type, "type");
        switch (type) {
            case PLAY_NEXT:
                playNext(getViewModel().getSongItem().getSong());
                break;
            case ADD_TO_QUEUE:
                addToQueue(getViewModel().getSongItem().getSong());
                break;
            case GO_TO_ALBUM:
                NavController findNavController = NavHostFragment.findNavController(this);
                String album = getViewModel().getSongItem().getSong().getAlbum();
                // Throws if the song has no album, so GO_TO_ALBUM needs a song that has one.
                Intrinsics.checkNotNull(album);
                NavDirections.AlbumFragmentAction action = NavDirections.albumAction(album);
                Intrinsics.checkNotNullExpressionValue(action, "actionGlobalAlbumFragmen…el.songItem.song.album!!)");
                findNavController.navigate(action);
                break;
            case ADD_TO_PLAYLIST:
                openPlaylistPicker(getViewModel().getSongItem().getSong().getAudioId());
                return false;
            case RENAME_SONG:
                Intent intent = new Intent(getActivity(), (Class<?>) RenameSongActivity.class);
                // The rename screen receives the audio id and the current title.
                intent.putExtra("audio_id", getViewModel().getSongItem().getSong().getAudioId());
                intent.putExtra("song_title", getViewModel().getSongItem().getSong().getTitle());
                startActivity(intent);
                break;
            case REMOVE:
                confirmRemoveSong(getViewModel().getSongItem().getSong());
                break;
            case REMOVE_FROM_PLAYLIST:
                confirmRemoveFromPlaylist(getViewModel().getSongItem().getSong());
                break;
            case COMMENTS:
                openComments(getViewModel().getSongItem().getSong());
                break;
            case COPY_LINK:
                SongSheetViewModel viewModel = getViewModel();
                viewModel.copyLink(getViewModel().getSongItem().getSong());
                break;
            case LIKE:
                SongSheetViewModel viewModel2 = getViewModel();
                viewModel2.like(getViewModel().getSongItem().getSong());
                break;
            // Selecting LIKED calls unlike, so this option and LIKE act as a toggle.
            case LIKED:
                SongSheetViewModel viewModel3 = getViewModel();
                viewModel3.unlike(getViewModel().getSongItem().getSong());
                break;
        }
        return true;
    }

    @Override
    public SongSheetViewModel getViewModel() {
        // Casts the lazy value. The first call runs SongMenuViewModelInit, and later calls return
        // the same cached instance.
        return (SongSheetViewModel) this.viewModel.getValue();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared after the superclass has torn the view down, so no entry outlives
        // the view.
        clearViewCache();
    }
}
