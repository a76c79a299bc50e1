/*
 * A base list screen that shows playlists, smart playlists and folders in one RecyclerView,
 * through a binding delegate holding one adapter per item type. Subclasses supply the view model
 * through getPlaylistsViewModel. Its items replace the list and toggle an empty-state view, and
 * each non-null string from its search query appears as an error toast. Row taps navigate to the
 * playlist, smart playlist or folder screen, and "more" taps open a sheet for the row.
 */
package com.garverex.control.ui.profile.playlists;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.Unit;

import android.content.ComponentCallbacks;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.music.model.Folder;
import app.music.model.Playlist;
import app.music.model.SmartPlaylistType;
import app.playlist.FolderAdapter;
import app.playlist.FolderItem;
import app.navigation.ResourceIds;

import app.util.UtilsKt;

import auth.AuthManager;

import org.koin.core.qualifier.Qualifier;

import com.garverex.control.R;
import com.garverex.control.ui.main.MainActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import library.LibraryFragmentDirections;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import playlistui.BasePlaylistsViewModel;
import playlistui.PlaylistAdapter;
import playlistui.PlaylistItem;
import playlistui.SmartPlaylistAdapter;

import playlist.ui.PlaylistFragmentArgs;
import playlist.ui.SmartPlaylistItem;

public abstract class BasePlaylistsFragment extends BaseFragment {
    public static final Companion companion = new Companion(null);
    /**
     * Resolved on first access through ViewModelInit, whose invoke looks up AuthManager.
     */
    private final Lazy viewModel = LazyKt.lazy(new ViewModelInit(this, null, null));
    /**
     * Filled with three adapters in onViewCreated. Subclasses reach it through getAdapter.
     */
    private final adapter.FragmentBindingDelegate adapter = new adapter.FragmentBindingDelegate();
    /**
     * Maps a view id to its found view. A subclass that overrides findCachedView and
     * clearViewCache can use a map of its own instead.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    public BasePlaylistsFragment() {
        super(0, 1, null);
    }

    /**
     * Takes a Folder and opens the folder sheet. The folder adapter's "more" listener calls it.
     */
    public static final void onPlaylistItemClick(BasePlaylistsFragment basePlaylistsFragment, Folder folder) {
        basePlaylistsFragment.showFolderSheet(folder);
    }

    /**
     * Takes a Playlist and opens the playlist sheet. The playlist adapter's "more" listener calls
     * it.
     */
    public static final void onFolderItemClick(BasePlaylistsFragment basePlaylistsFragment, Playlist playlist) {
        basePlaylistsFragment.showPlaylistSheet(playlist);
    }

    private static final void onEmptyStateClick(BasePlaylistsFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");

        // When the host activity is not a MainActivity, the tap does nothing.
        FragmentActivity hostActivity = fragment.getActivity();
        MainActivity activity = (hostActivity instanceof MainActivity) ? (MainActivity) hostActivity : null;
        if (activity != null) {
            activity.openNewPlaylist(null);
        }
    }

    private static final void onItemsChanged(BasePlaylistsFragment fragment, List<? extends adapter.ListItem> list) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");

        // The empty view is VISIBLE (0) when the list is empty and GONE (8) otherwise. A null list
        // changes neither the adapter nor the empty view.
        if (list != null) {
            fragment.adapter.setItems(list);
            fragment.adapter.notifyDataSetChanged();
            View emptyView = (LinearLayout) fragment.findCachedView(ResourceIds.empty);
            Intrinsics.checkNotNullExpressionValue(emptyView, "empty");
            emptyView.setVisibility(list.isEmpty() ? 0 : 8);
        }
    }

    private static final void onErrorMessage(BasePlaylistsFragment fragment, String str) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");

        // Shows each non-null string as an error toast.
        if (str != null) {
            UtilsKt.showToast(fragment.requireContext(), str, null, app.util.ToastType.ERROR, null);
        }
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);

        // The adapters are registered on the delegate before the RecyclerView gets it, in this
        // order: playlists, smart playlists, folders.
        PlaylistAdapter playlistAdapter = new PlaylistAdapter(true, false, 2, null);
        playlistAdapter.setOnItemClickListener(new Function1<PlaylistItem, Unit>() {
            @Override
            public final Unit invoke(PlaylistItem it) {
                Intrinsics.checkNotNullParameter(it, "it");

                // The tapped playlist's id is packed into the argument bundle for the playlist
                // screen.
                Bundle bundle = new PlaylistFragmentArgs.Builder(it.getPlaylist().getPlaylistId()).build().toBundle();
                Intrinsics.checkNotNullExpressionValue(bundle, "Builder(it.playlist.play…      .build().toBundle()");

                // Both action ids go to navigateToAction with the same bundle, one for each start
                // screen named in them.
                Integer[] actions = {
                        R.id.action_libraryFragment_to_playlistFragment,
                        R.id.action_userPlaylistsFragment_to_playlistFragment
                };

                BasePlaylistsFragment.this.navigateToAction(actions, bundle);
                return Unit.INSTANCE;
            }
        });

        playlistAdapter.setOnMoreClickListener(new Function2<View, PlaylistItem, Unit>() {
            @Override
            public final Unit invoke(View clickedView, PlaylistItem item) {
                Intrinsics.checkNotNullParameter(clickedView, "$noName_0");
                Intrinsics.checkNotNullParameter(item, "item");

                BasePlaylistsFragment.onFolderItemClick(BasePlaylistsFragment.this, item.getPlaylist());
                return Unit.INSTANCE;
            }
        });

        this.adapter.addDelegate(playlistAdapter);

        SmartPlaylistAdapter smartPlaylistAdapter = new SmartPlaylistAdapter();
        smartPlaylistAdapter.setOnItemClickListener(new Function1<SmartPlaylistItem, Unit>() {
            @Override
            public final Unit invoke(SmartPlaylistItem it) {
                Intrinsics.checkNotNullParameter(it, "it");

                SmartPlaylistType type = it.getPlaylist();

                // The navigation always uses the library-to-smart-playlist action, passing the
                // tapped type under the "smart_playlist" key.
                androidx.navigation.fragment.NavHostFragment.findNavController(BasePlaylistsFragment.this).navigate(R.id.action_libraryFragment_to_smartPlaylistFragment, androidx.core.os.BundleKt.bundleOf(TuplesKt.to("smart_playlist", type)));
                return Unit.INSTANCE;
            }
        });

        this.adapter.addDelegate(smartPlaylistAdapter);

        FolderAdapter folderAdapter = new FolderAdapter(false, 1, null);
        folderAdapter.setOnItemClickListener(new Function1<FolderItem, Unit>() {
            @Override
            public final Unit invoke(FolderItem item) {
                Intrinsics.checkNotNullParameter(item, "item");

                androidx.navigation.NavController navController = androidx.navigation.fragment.NavHostFragment.findNavController(BasePlaylistsFragment.this);
                // Uses the generated direction carrying the tapped folder's id.
                LibraryFragmentDirections.ActionLibraryFragmentToFolderFragment action = LibraryFragmentDirections.actionLibraryFragmentToFolderFragment(item.getFolder().getFolderId());
                Intrinsics.checkNotNullExpressionValue(action, "actionLibraryFragmentToF…ent(item.folder.folderId)");
                navController.navigate(action);
                return Unit.INSTANCE;
            }
        });

        folderAdapter.setOnMoreClickListener(new Function1<FolderItem, Unit>() {
            @Override
            public final Unit invoke(FolderItem item) {
                Intrinsics.checkNotNullParameter(item, "item");

                BasePlaylistsFragment.onPlaylistItemClick(BasePlaylistsFragment.this, item.getFolder());
                return Unit.INSTANCE;
            }
        });

        this.adapter.addDelegate(folderAdapter);

        // The list is set up last, so it receives a delegate that already has all three adapters.
        RecyclerView songsList = (RecyclerView) findCachedView(ResourceIds.recyclerView);
        songsList.setAdapter(this.adapter);
        songsList.setLayoutManager(new LinearLayoutManager(getContext()));

        ((LinearLayout) findCachedView(ResourceIds.empty)).setOnClickListener(clickedView -> onEmptyStateClick(this, clickedView));
    }

    /**
     * Subclasses return the view model whose items and search query observeViewModel follows.
     */
    protected abstract BasePlaylistsViewModel getPlaylistsViewModel();

    @Override
    public void observeViewModel() {
        super.observeViewModel();

        getPlaylistsViewModel().getItems().observe(this, list -> onItemsChanged(this, list));
        // Values of getSearchQuery go to onErrorMessage, so each non-null one is shown as an error
        // toast.
        getPlaylistsViewModel().getSearchQuery().observe(this, str -> onErrorMessage(this, str));
    }

    /**
     * A miss is not cached and is looked up again next time. Null comes back when the id is absent
     * or getView() has no view, so the subclass layout must contain every id used here.
     */
    public View findCachedView(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(i);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(i);
                if (view != null) {
                    map.put(i, view);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        return view;
    }

    protected final adapter.FragmentBindingDelegate getAdapter() {
        return this.adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView. Because clearViewCache is virtual, an override in a
        // subclass decides which map is emptied.
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    // Resolves the AuthManager lazily from the dependency container.
    public static final class ViewModelInit extends Lambda implements Function0 {
        final ComponentCallbacks owner;
        final Qualifier qualifier;
        final Function0 parameters;

        public ViewModelInit(ComponentCallbacks owner, Qualifier qualifier, Function0 parameters) {
            super(0);
            this.owner = owner;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            // Looks up AuthManager in the root scope with the null qualifier and parameters passed
            // from the field initializer.
            return org.koin.android.ext.android.ComponentCallbackExtKt.getKoin(this.owner).getRootScope().get(Reflection.getOrCreateKotlinClass(AuthManager.class), this.qualifier, this.parameters);
        }
    }
}
