/*
 * Picker screen for choosing a playlist to add a song to. It extends the base picker with a "new
 * playlist" row and section headers, and fills the list from the view model's LiveData. A folder
 * click opens a nested picker for that folder (request 20), and the new-playlist row opens the
 * creation screen (request 10). onActivityResult turns either outcome into this activity's own
 * result, so a choice made deep in the folder chain travels back up to the first caller.
 */
package app.picker;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garverex.control.ui.picker.PlaylistPickerActivity;
import com.garverex.control.ui.playlist.NewPlaylistActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.music.model.Folder;
import app.music.model.Playlist;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import playlist.ui.NewPlaylistDelegate;

/**
 * Picker screen listing the playlists a song can be added to, with an entry
 * for creating a new playlist.
 */
public final class PlaylistPickerFragment extends BasePickerFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * Resolved from the dependency container only on the first getViewModel call, with no
     * qualifier or parameters.
     */
    private final Lazy viewModel = LazyKt.lazy(new PlaylistViewModelInitializer(this, null, null));


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Called first so that the folder and playlist delegates exist before the new-playlist and
        // section delegates are added to the same adapter.
        super.onViewCreated(view, savedInstanceState);

        final class NewPlaylistClickHandler extends Lambda implements Function0 {
            NewPlaylistClickHandler() {
                super(0);
            }

            public final void onNewPlaylistClick() {
                PlaylistPickerFragment.this.startActivityForResult(
                        new Intent(PlaylistPickerFragment.this.getContext(), NewPlaylistActivity.class), 10);
            }

            @Override
            public Object invoke() {
                onNewPlaylistClick();
                return Unit.INSTANCE;
            }
        }
        // Clicking the new-playlist row starts the creation screen for request code 10, which
        // onActivityResult handles.
        NewPlaylistDelegate newPlaylistDelegate = new NewPlaylistDelegate(new NewPlaylistClickHandler());
        getAdapter().addDelegate(newPlaylistDelegate);

        SectionDelegate sectionDelegate = new SectionDelegate();
        getAdapter().addDelegate(sectionDelegate);

        // Throws if the layout has no such view. The buttons are hidden (GONE = 8) because a
        // playlist is chosen by tapping a row.
        View buttonsContainer = (View) findCachedView(app.navigation.ResourceIds.buttonsContainerId);
        Intrinsics.checkNotNullExpressionValue(buttonsContainer, "buttonsContainer");
        buttonsContainer.setVisibility(8);
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        PlaylistPickerFragment picker = this;
        // This fragment is the lifecycle owner, so updates stop when it is stopped. Each emitted
        // list replaces the adapter contents.
        getViewModel().getItems().observe(this, list -> onItemsChanged(picker, list));
    }

    /**
     * Request 10 (new playlist) and request 20 (nested folder picker) with RESULT_OK and a
     * playlist_id both finish this screen with that id. For request 20, result code 20 is passed
     * on unchanged and the screen finishes, so the whole chain unwinds. Any other request code
     * goes to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 10) {
            if (requestCode != 20) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            if (resultCode != -1) {
                if (resultCode != 20) {
                    return;
                }
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(20);
                }
                Activity activity2 = getActivity();
                if (activity2 == null) {
                    return;
                }
                activity2.finish();
                return;
            }
            if (data == null) {
                return;
            }
            String playlistId = data.getStringExtra("playlist_id");
            if (playlistId == null) {
                return;
            }
            returnPlaylistResult(playlistId);
            return;
        }
        // A cancelled creation or a missing intent or id leaves the picker open.
        if (resultCode != -1 || data == null) {
            return;
        }
        String playlistId2 = data.getStringExtra("playlist_id");
        if (playlistId2 == null) {
            return;
        }
        returnPlaylistResult(playlistId2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }


    @Override
    protected PlaylistPickerViewModel getViewModel() {
        return (PlaylistPickerViewModel) viewModel.getValue();
    }

    @Override
    protected void onPlaylistClicked(Playlist playlist) {
        Intrinsics.checkNotNullParameter(playlist, "playlist");
        // Finishes straight away with the chosen playlist; audio_id comes from the arguments.
        returnPlaylistResult(playlist.getPlaylistId());
    }

    @Override
    protected void onFolderClicked(Folder folder) {
        Intrinsics.checkNotNullParameter(folder, "folder");
        // Opens another picker scoped to this folder and passes audio_id along, so the nested
        // screen can return the same song id.
        Intent intent = new Intent(getActivity(), PlaylistPickerActivity.class);
        intent.putExtra("current_folder_id", folder.getFolderId());
        Bundle bundle = getArguments();
        intent.putExtra("audio_id", bundle == null ? null : bundle.getString("audio_id"));
        startActivityForResult(intent, 20);
    }


    /**
     * Because findCachedView and clearViewCache are overridden, the base class lookups in
     * onViewCreated also read and write this map.
     */
    public Map<Integer, View> pickerViewCache = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        pickerViewCache.clear();
    }

    @Override
    public View findCachedView(int i) {
        Map<Integer, View> map = pickerViewCache;
        View view = map.get(i);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(i);
                if (view != null) {
                    map.put(i, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Replaces all rows and redraws the whole list. Exactly one of the empty view and the list is
     * shown (0 = VISIBLE, 8 = GONE), and the progress bar is hidden after the first emission.
     */
    private static final void onItemsChanged(PlaylistPickerFragment fragment, List list) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.getAdapter().setItems(list);
        fragment.getAdapter().notifyDataSetChanged();

        View empty = (View) fragment.findCachedView(app.navigation.ResourceIds.emptyViewId);
        Intrinsics.checkNotNullExpressionValue(empty, "empty");
        empty.setVisibility(list.isEmpty() ? 0 : 8);

        View recyclerView = (View) fragment.findCachedView(app.navigation.ResourceIds.recyclerViewId);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerView");
        recyclerView.setVisibility(!list.isEmpty() ? 0 : 8);

        View progress = (View) fragment.findCachedView(app.navigation.ResourceIds.progressBarId);
        Intrinsics.checkNotNullExpressionValue(progress, "progress");
        progress.setVisibility(8);
    }
}
