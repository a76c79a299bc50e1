/*
 * Shows a folder's child playlists and subfolders in a single RecyclerView, driven by a
 * FolderDetailViewModel that Koin resolves lazily. onCreate adds a playlist delegate and a folder
 * delegate to one binding adapter. Tapping a row navigates to a playlist screen, or to another
 * instance of this screen for a subfolder. Each "more" handler opens an options sheet.
 * observeViewModel pushes every new item list into the adapter and toggles the empty view. It also
 * watches the folder to set the title and the options button, or navigates up once the folder
 * becomes null. View lookups go through an id cache that onDestroyView empties.
 */
package com.garverex.control.ui.folder.folderdetail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;

import app.nav.FolderDetailFragmentDirections;
import app.nav.FolderDetailViewModel;

import app.playlist.FolderAdapter;
import app.playlist.FolderItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import app.music.model.Folder;
import app.music.model.Playlist;

import androidx.navigation.NavController;

import playlistui.PlaylistAdapter;
import playlistui.PlaylistItem;

import app.navigation.ResourceIds;

public final class FolderDetailFragment extends BaseFragment {
    /**
     * Lazy, so Koin resolves the view model only on the first getViewModel call and the same
     * instance is reused afterwards. This fragment is passed as the ComponentCallbacks, with no
     * qualifier and no parameters.
     */
    private final Lazy viewModelLazy = LazyKt.lazy(new FolderDetailViewModelInit(this, null, null));
    /**
     * Built once per fragment instance and given its two delegates in onCreate. Because it
     * outlives any single view, onViewCreated reattaches it to each new RecyclerView.
     */
    private final adapter.FragmentBindingDelegate adapter = new adapter.FragmentBindingDelegate();
    /**
     * Maps a view id to the view found for it. Entries are valid only for the current view
     * hierarchy, so onDestroyView clears them.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public FolderDetailFragment() {
        super(0, 1, null);
    }

    // Entry points used by the adapter listeners declared in q0.
    public static final void accessOpenFolder(FolderDetailFragment fragment, Folder folder) {
        fragment.showFolderSheet(folder);
    }

    public static final void accessOpenPlaylist(FolderDetailFragment fragment, Playlist playlist) {
        fragment.showPlaylistSheet(playlist);
    }

    /**
     * Replaces the adapter's items with the whole list and redraws everything with
     * notifyDataSetChanged. The empty view is VISIBLE (0) when the list is empty and GONE (8)
     * otherwise. For example, a list of three items hides it.
     */
    private static final void onItemsChanged(FolderDetailFragment fragment, List list) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        adapter.FragmentBindingDelegate adapter = fragment.adapter;
        Intrinsics.checkNotNullExpressionValue(list, "it");
        adapter.setItems(list);
        fragment.adapter.notifyDataSetChanged();
        View view = (LinearLayout) fragment.findCachedViewById(ResourceIds.empty);
        // If the layout has no view with this id, findCachedViewById returns null and this check
        // throws.
        Intrinsics.checkNotNullExpressionValue(view, "empty");
        view.setVisibility(list.isEmpty() ? 0 : 8);
    }

    private static final void onFolderChanged(FolderDetailFragment fragment, Folder folder) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The options button is looked up in the host activity, not in this fragment's layout. It
        // is rewired on every emission, so a click always opens the sheet for the latest Folder
        // object. The title is refreshed at the same time.
        if (folder != null) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                ImageButton button = (ImageButton) activity.findViewById(ResourceIds.btnOptions);
                if (button != null) {
                    button.setOnClickListener(view -> onMoreButtonClick(fragment, folder, view));
                }
            }
            fragment.setActivityTitle(folder.getName());
        } else {
            // The folder no longer exists, so leave this screen.
            androidx.navigation.fragment.NavHostFragment.findNavController(fragment).navigateUp();
        }
    }

    /**
     * The clicked view is ignored; only the captured folder matters.
     */
    private static final void onMoreButtonClick(FolderDetailFragment fragment, Folder folder, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.showFolderSheet(folder);
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Runs on every view creation, because each new view brings a new RecyclerView while the
        // adapter field persists across views.
        int recyclerViewId = ResourceIds.recyclerView;
        ((RecyclerView) findCachedViewById(recyclerViewId)).setAdapter(adapter);
        ((RecyclerView) findCachedViewById(recyclerViewId)).setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        FolderDetailFragment fragment = this;
        // Both observers capture the fragment and hand it to the static handlers, which check it
        // with the "this$0" name.
        getViewModel().getItemsLiveData().observe(this, list -> onItemsChanged(fragment, list));
        getViewModel().getFolderLiveData().observe(this, folder -> onFolderChanged(fragment, folder));
    }

    // Looks a view up in the fragment's root view and caches it by id.
    public View findCachedViewById(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        // Only hits are cached, so a failed lookup is retried on the next call. The method returns
        // null when no root view exists, either before onCreateView or after the view is
        // destroyed.
        View view = viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView != null) {
                view = rootView.findViewById(id);
                if (view != null) {
                    viewCache.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    public final String getFolderId() {
        // Calling this resolves the lazy view model if it has not been resolved yet.
        return getViewModel().getFolderId();
    }

    @Override
    protected FolderDetailViewModel getViewModel() {
        return (FolderDetailViewModel) viewModelLazy.getValue();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The delegates and their listeners are set up once per fragment, in onCreate, so they are
        // in place before onViewCreated attaches the adapter.
        super.onCreate(bundle);
        PlaylistAdapter playlistAdapter = new PlaylistAdapter(false, false, 3, null);
        // Adapts the adapter's untyped one-argument callback to a typed handler and returns Unit,
        // as Function1 requires. The Lambda arity of 1 matches.
        final class PlaylistClickListener extends Lambda implements Function1 {
            PlaylistClickListener() {
                super(1);
            }

            public final void onPlaylistClick(PlaylistItem playlistItem) {
                Intrinsics.checkNotNullParameter(playlistItem, "playlistItem");
                NavController navController = androidx.navigation.fragment.NavHostFragment.findNavController(FolderDetailFragment.this);
                // Only the playlist id travels through the navigation action; the target screen
                // receives nothing else.
                FolderDetailFragmentDirections.ActionFolderDetailFragmentToPlaylistFragment directions = FolderDetailFragmentDirections.actionFolderDetailFragmentToPlaylistFragment(playlistItem.getPlaylist().getPlaylistId());
                Intrinsics.checkNotNullExpressionValue(directions, "actionFolderDetailFragme\u2026Item.playlist.playlistId)");
                navController.navigate(directions);
            }

            @Override
            public Object invoke(Object o) {
                onPlaylistClick((PlaylistItem) o);
                return Unit.INSTANCE;
            }
        }
        playlistAdapter.setOnItemClickListener(new PlaylistClickListener());
        final class PlaylistMoreClickListener extends Lambda implements Function2 {
            PlaylistMoreClickListener() {
                super(2);
            }

            /**
             * The item view is ignored; only the playlist is passed on, to open its options sheet.
             */
            public final void onPlaylistMoreClick(View itemView, PlaylistItem playlistItem) {
                Intrinsics.checkNotNullParameter(itemView, "$noName_0");
                Intrinsics.checkNotNullParameter(playlistItem, "playlistItem");
                FolderDetailFragment.accessOpenPlaylist(FolderDetailFragment.this, playlistItem.getPlaylist());
            }

            @Override
            public Object invoke(Object o, Object o1) {
                onPlaylistMoreClick((View) o, (PlaylistItem) o1);
                return Unit.INSTANCE;
            }
        }
        playlistAdapter.setOnMoreClickListener(new PlaylistMoreClickListener());
        adapter.addDelegate(playlistAdapter);
        FolderAdapter folderAdapter = new FolderAdapter(false, 1, null);
        final class FolderClickListener extends Lambda implements Function1 {
            FolderClickListener() {
                super(1);
            }

            public final void onFolderClick(FolderItem folderItem) {
                Intrinsics.checkNotNullParameter(folderItem, "folderItem");
                NavController navController = androidx.navigation.fragment.NavHostFragment.findNavController(FolderDetailFragment.this);
                // The self action opens a new instance of this same screen for the subfolder's id,
                // so the folder hierarchy is browsed by stacking screens.
                FolderDetailFragmentDirections.ActionFolderDetailFragmentSelf directions = FolderDetailFragmentDirections.actionFolderDetailFragmentSelf(folderItem.getFolder().getFolderId());
                Intrinsics.checkNotNullExpressionValue(directions, "actionFolderDetailFragme\u2026lderItem.folder.folderId)");
                navController.navigate(directions);
            }

            @Override
            public Object invoke(Object o) {
                onFolderClick((FolderItem) o);
                return Unit.INSTANCE;
            }
        }
        folderAdapter.setOnItemClickListener(new FolderClickListener());
        // Unlike the playlist's two-argument "more" listener, the folder's takes only the item.
        final class FolderMoreClickListener extends Lambda implements Function1 {
            FolderMoreClickListener() {
                super(1);
            }

            public final void onFolderMoreClick(FolderItem folderItem) {
                Intrinsics.checkNotNullParameter(folderItem, "folderItem");
                FolderDetailFragment.accessOpenFolder(FolderDetailFragment.this, folderItem.getFolder());
            }

            @Override
            public Object invoke(Object o) {
                onFolderMoreClick((FolderItem) o);
                return Unit.INSTANCE;
            }
        }
        folderAdapter.setOnMoreClickListener(new FolderMoreClickListener());
        adapter.addDelegate(folderAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(com.garverex.control.R.layout.fragment_folder_detail, group, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared after super.onDestroyView, so views from the destroyed hierarchy
        // are never returned for the next view.
        clearViewCache();
    }
}
