/*
 * Shows the albums list, backed by AlbumsViewModel. In onViewCreated it puts an AlbumAdapter into
 * the binding delegate and attaches that delegate to the RecyclerView. observeViewModel then
 * subscribes to the view model's items: each non-null list replaces the adapter contents and shows
 * or hides the empty view. Views are looked up through findCachedView, whose id-to-view map is
 * cleared in onDestroyView so that a destroyed hierarchy is not handed back. Clicking a row
 * navigates with the album's name, and clicking the empty view asks MainActivity to upload.
 */
package ui.albums;

import adapter.FragmentBindingDelegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.navigation.ResourceIds;

import com.garverex.control.R;
import com.garverex.control.ui.main.MainActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AlbumsFragment extends app.base.BaseFragment {

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Stores userId under "user_id", the same key AlbumsViewModel.loadArgs reads. A null
         * userId is stored as null, and the view model then shows songs from all users.
         */
        public final AlbumsFragment newInstance(String userId) {
            AlbumsFragment fragment = new AlbumsFragment();
            Bundle args = new Bundle();
            args.putString("user_id", userId);
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static final Companion Companion = new Companion(null);
    private final Lazy viewModel$delegate;
    private final FragmentBindingDelegate albumAdapter;
    /**
     * Maps view ids to views found under the fragment's root view; findCachedView fills it and
     * clearViewCache empties it.
     */
    public java.util.Map<Integer, View> viewCache2;

    public AlbumsFragment() {
        super(0, 1, null);
        // The view model is not resolved from Koin until getViewModel is first called.
        this.viewModel$delegate = LazyKt.lazy(new KoinLazyGet(this, null, null));
        this.albumAdapter = new FragmentBindingDelegate();
        this.viewCache2 = new java.util.LinkedHashMap<>();
    }

    public static final void navigateWithArgs(AlbumsFragment fragment, Integer[] actions, Bundle args) {
        fragment.navigateToAction(actions, args);
    }

    /**
     * Does nothing unless the host activity is a MainActivity, so this fragment still works under
     * any other activity.
     */
    private static final void onEmptyClick(AlbumsFragment this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        FragmentActivity activity = this$0.getActivity();
        MainActivity mainActivity = null;
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
        if (mainActivity == null) {
            return;
        }
        mainActivity.onUploadClick();
    }

    /**
     * A null emission leaves the list and the empty view unchanged. Otherwise the whole list is
     * replaced and redrawn, and the empty view is set to VISIBLE (0) when there are no albums or
     * GONE (8) when there are some.
     */
    private static final void onAlbumsChanged(AlbumsFragment this$0, List list) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (list != null) {
            this$0.albumAdapter.setItems(list);
            this$0.albumAdapter.notifyDataSetChanged();
            ((View) ((LinearLayout) this$0.findCachedView(ResourceIds.empty))).setVisibility(list.isEmpty() ? 0 : 8);
        }
    }

    @Override
    public void clearViewCache() {
        this.viewCache2.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Passing true gives rows the library padding; AlbumClickListener handles the clicks.
        AlbumAdapter adapter = new AlbumAdapter(true, new AlbumClickListener());
        this.albumAdapter.addDelegate(adapter);
        ((RecyclerView) findCachedView(ResourceIds.recyclerView)).setAdapter(this.albumAdapter);
        ((RecyclerView) findCachedView(ResourceIds.recyclerView)).setLayoutManager(new LinearLayoutManager(getContext()));
        ((View) ((LinearLayout) findCachedView(ResourceIds.empty))).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                AlbumsFragment.onEmptyClick(AlbumsFragment.this, v);
            }
        });
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        AlbumsViewModel albumsViewModel = getViewModel();
        // Observing with the fragment itself as the lifecycle owner ties the subscription to the
        // fragment's lifecycle.
        albumsViewModel.getItems().observe(this, list -> AlbumsFragment.onAlbumsChanged(AlbumsFragment.this, list));
    }

    /**
     * Looks up the cache first, then searches the root view. A miss is not cached, so it is
     * searched again next time, and the method returns null before onCreateView has produced a
     * view.
     */
    public View findCachedView(int id) {
        View view = this.viewCache2.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View root = getView();
        if (root == null) {
            return null;
        }
        View view2 = root.findViewById(id);
        if (view2 == null) {
            return null;
        }
        this.viewCache2.put(Integer.valueOf(id), view2);
        return view2;
    }

    @Override
    protected AlbumsViewModel getViewModel() {
        return (AlbumsViewModel) this.viewModel$delegate.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_albums, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the cache after the view is torn down, so the next view hierarchy looks its views
        // up again.
        clearViewCache();
    }

    final class AlbumClickListener extends Lambda<Unit> implements Function1<AlbumItem, Unit> {
        AlbumClickListener() {
            super(1);
        }

        @Override
        public Unit invoke(AlbumItem item) {
            invokeItem(item);
            return Unit.INSTANCE;
        }

        /**
         * The album name may be null for the untitled group. Both action ids are handed to
         * navigateToAction together with the bundle.
         */
        public final void invokeItem(AlbumItem item) {
            Intrinsics.checkNotNullParameter(item, "it");
            Bundle args = new Bundle();
            args.putString("album_name", item.getAlbum().getName());
            navigateWithArgs(AlbumsFragment.this, new Integer[]{Integer.valueOf(R.id.action_libraryFragment_to_albumFragment), Integer.valueOf(R.id.action_global_albumFragment)}, args);
        }
    }
}
