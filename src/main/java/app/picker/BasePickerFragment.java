/*
 * Base for picker screens that show folders and playlists in one RecyclerView. On view creation it
 * inflates the picker layout, adds a folder delegate and a playlist delegate to a shared
 * multi-type adapter, and routes their clicks to overridable hooks. Subclasses add further
 * delegates through getAdapter after calling super.onViewCreated. The returnXxxResult helpers end
 * the flow by setting RESULT_OK with ids on the host activity and finishing it. Views are looked
 * up through an id-keyed cache that is cleared when the view is destroyed.
 */
package app.picker;

import kotlin.Unit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.FragmentBindingDelegate;
import app.base.BaseFragment;
import app.music.model.Folder;
import app.music.model.Playlist;
import app.playlist.FolderItem;
import app.playlist.FolderAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Shared behaviour for picker screens (playlist picker, folder picker).
 * Manages the RecyclerView adapter for [ListItem] – subclasses add their own
 * [BaseAdapter]s to handle folder/playlist item clicks.
 */
public abstract class BasePickerFragment extends BaseFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * One adapter that holds every delegate. Rows are rendered by whichever registered delegate
     * handles their item type, so subclasses extend it rather than replace it.
     */
    private final FragmentBindingDelegate adapter = new FragmentBindingDelegate();

    public BasePickerFragment() {
        super(0, 1, null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(com.garverex.control.R.layout.fragment_folder_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // Each click handler unwraps the clicked row and calls the matching hook, onFolderClicked
        // or onPlaylistClicked, so subclasses never touch the adapters.
        FolderAdapter folderAdapter = new FolderAdapter(false);
        final class FolderClickHandler extends Lambda implements Function1 {
            FolderClickHandler() {
                super(1);
            }

            public final void onFolderItemClick(FolderItem item) {
                Intrinsics.checkNotNullParameter(item, "item");
                BasePickerFragment.this.onFolderClicked(item.getFolder());
            }

            @Override
            public Object invoke(Object object) {
                onFolderItemClick((FolderItem) object);
                return Unit.INSTANCE;
            }
        }
        folderAdapter.setOnItemClickListener(new FolderClickHandler());
        adapter.addDelegate(folderAdapter);

        playlistui.PlaylistAdapter playlistAdapter = new playlistui.PlaylistAdapter(false, false, 1, null);
        final class PlaylistClickHandler extends Lambda implements Function1 {
            PlaylistClickHandler() {
                super(1);
            }

            public final void onPlaylistItemClick(playlistui.PlaylistItem item) {
                Intrinsics.checkNotNullParameter(item, "item");
                BasePickerFragment.this.onPlaylistClicked(item.getPlaylist());
            }

            @Override
            public Object invoke(Object object) {
                onPlaylistItemClick((playlistui.PlaylistItem) object);
                return Unit.INSTANCE;
            }
        }
        playlistAdapter.setOnItemClickListener(new PlaylistClickHandler());
        adapter.addDelegate(playlistAdapter);

        ((RecyclerView) findCachedView(app.navigation.ResourceIds.recyclerViewId))
                .setAdapter(adapter);
        ((RecyclerView) findCachedView(app.navigation.ResourceIds.recyclerViewId))
                .setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping cached views here stops a later view hierarchy from being handed views from the
        // destroyed one.
        clearViewCache();
    }


    // Item click callbacks; subclasses override the ones they handle.
    protected void onPlaylistClicked(Playlist playlist) {
        // The default does nothing apart from rejecting null, so clicks on an item type are
        // ignored unless a subclass overrides its hook.
        Intrinsics.checkNotNullParameter(playlist, "playlist");
    }

    protected void onFolderClicked(Folder folder) {
        Intrinsics.checkNotNullParameter(folder, "folder");
    }


    protected final FragmentBindingDelegate getAdapter() {
        return adapter;
    }

    /**
     * Passes playlist_id and moved_folder_id through from the fragment arguments, or null when
     * there are no arguments, adds the chosen folder, then sets RESULT_OK (-1) and finishes. When
     * the fragment is detached, getActivity is null and nothing is delivered.
     */
    protected final void returnFolderResult(String folderId, String folderName) {
        Intent result = new Intent();
        Bundle bundle = getArguments();
        result.putExtra("playlist_id", bundle == null ? null : bundle.getString("playlist_id"));
        Bundle bundle2 = getArguments();
        result.putExtra("moved_folder_id", bundle2 != null ? bundle2.getString("moved_folder_id") : null);
        result.putExtra("folder_name", folderName);
        result.putExtra("folder_id", folderId);
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(-1, result);
        }
        Activity activity2 = getActivity();
        if (activity2 != null) {
            activity2.finish();
        }
    }

    /**
     * Forwards audio_id from the arguments together with the chosen playlist id so the caller
     * knows which song goes where, then sets RESULT_OK and finishes.
     */
    protected final void returnPlaylistResult(String playlistId) {
        Intrinsics.checkNotNullParameter(playlistId, "playlistId");
        Intent result = new Intent();
        Bundle bundle = getArguments();
        result.putExtra("audio_id", bundle == null ? null : bundle.getString("audio_id"));
        result.putExtra("playlist_id", playlistId);
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(-1, result);
        }
        Activity activity2 = getActivity();
        if (activity2 != null) {
            activity2.finish();
        }
    }


    /**
     * Maps view id to view, filled lazily by findCachedView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void clearViewCache() { viewCache.clear(); }

    /**
     * Returns the cached view, or looks it up under the root view and caches it when found.
     * Returns null when there is no root view yet or the id is absent; misses are not cached, so a
     * later call retries the lookup.
     */
    public View findCachedView(int i) {
        Map<Integer, View> map = viewCache;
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

}
