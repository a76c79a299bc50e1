/*
 * Shows a smart playlist's songs in a list inside the fragment_album layout, fed by a
 * SmartPlaylistViewModel that is looked up lazily from the Koin container. onCreate builds the
 * song adapter and registers it with the binding delegate, and onViewCreated attaches that
 * delegate to the RecyclerView and wires the play button. observeViewModel then sends each
 * LiveData to a small static handler that updates the list, the header, the loading view, error
 * toasts or playback. All view lookups go through findCachedView, whose map fills on demand and is
 * emptied in onDestroyView.
 */
package com.garverex.control.ui.playlist;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;

import android.content.ComponentCallbacks;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.music.model.SmartPlaylistType;
import app.navigation.ResourceIds;
import app.util.ToastType;
import app.util.UtilsKt;

import org.koin.core.qualifier.Qualifier;

import com.garverex.control.R;
import com.garverex.control.ui.LoadingView;
import com.garverex.control.ui.base.ArtworkView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import playlist.ui.BaseSongsFragment;
import playlist.ui.PlaylistBaseViewModel;
import playlist.ui.SmartPlaylistViewModel;

import songs.SongItem;
import songs.SongListAdapter;

public final class SmartPlaylistFragment extends BaseSongsFragment {
    public static final Companion companion = new Companion(null);
    /**
     * The view model is resolved on the first getViewModel call through ViewModelInit, and the
     * same instance is returned for the rest of this fragment's life.
     */
    private final Lazy viewModel = LazyKt.lazy(new ViewModelInit(this, null, null));
    /**
     * onCreate runs before onViewCreated in the fragment lifecycle, so this delegate already holds
     * the song adapter by the time it is set on the RecyclerView.
     */
    private final adapter.FragmentBindingDelegate adapter = new adapter.FragmentBindingDelegate();
    /**
     * Maps a view id to the view found for it in the current layout; findCachedView fills it and
     * onDestroyView empties it.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Calls the no-argument postPlaybackQueue; the row click in onCreate passes the tapped song
     * instead.
     */
    private static final void onPlayClick(SmartPlaylistFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");

        fragment.getViewModel().postPlaybackQueue();
    }

    /**
     * A null list is ignored. Otherwise the whole list replaces the adapter's items and every row
     * is rebound.
     */
    private static final void onTracksLoaded(SmartPlaylistFragment fragment, List<? extends SongItem> list) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");

        if (list != null) {
            fragment.adapter.setItems(list);
            fragment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * On a null type nothing changes. Otherwise the header title comes from the type's string
     * resource and the artwork is set from the same type.
     */
    private static final void onPlaylistChanged(SmartPlaylistFragment fragment, SmartPlaylistType smartPlaylistType) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");

        if (smartPlaylistType != null) {
            TextView headerTitle = (TextView) fragment.findCachedView(ResourceIds.title);
            headerTitle.setText(fragment.getString(smartPlaylistType.getTitleRes()));

            ArtworkView artworkView = (ArtworkView) fragment.findCachedView(ResourceIds.artwork);
            artworkView.setSmartPlaylist(smartPlaylistType);
        }
    }

    /**
     * Forwards each non-null state to the LoadingView.
     */
    private static final void onLoadingStateChanged(SmartPlaylistFragment fragment, LoadingView.LoadingState loadingState) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");

        if (loadingState != null) {
            ((LoadingView) fragment.findCachedView(ResourceIds.loading)).setState(loadingState);
        }
    }

    /**
     * Unlike the other handlers this one has no null check. The pair's first value is passed as
     * the song list and its second is widened to a long for playSongs.
     */
    private static final void onTracksPageLoaded(SmartPlaylistFragment fragment, Pair pair) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");

        fragment.playSongs((List) pair.getFirst(), ((Number) pair.getSecond()).longValue());
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * findCachedView works from here on because getView() now returns the root inflated in
     * onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");

        super.onViewCreated(view, bundle);

        RecyclerView songsList = (RecyclerView) findCachedView(ResourceIds.recyclerView);
        songsList.setAdapter(this.adapter);
        // A LinearLayoutManager with only a context lays the rows out as a vertical list.
        songsList.setLayoutManager(new LinearLayoutManager(getContext()));

        ((Button) findCachedView(ResourceIds.playButton)).setOnClickListener(button -> onPlayClick(this, button));

        ((ArtworkView) findCachedView(ResourceIds.artwork)).setStrokeVisible(false);
    }

    @Override
    protected int getTopInset() {
        return 0;
    }

    /**
     * Each LiveData gets its own handler, and super.observeViewModel runs first so the base class
     * registers its observers as well.
     */
    @Override
    public void observeViewModel() {
        super.observeViewModel();

        getViewModel().getItems().observe(this, list -> onTracksLoaded(this, list));
        getViewModel().getSmartPlaylist().observe(this, smartPlaylistType -> onPlaylistChanged(this, smartPlaylistType));
        getViewModel().getLoadingState().observe(this, loadingState -> onLoadingStateChanged(this, loadingState));
        // The emitted value is ignored, so every emission shows the same generic error toast.
        getViewModel().getPlayActionSignal().observe(this, new Observer<Object>() {
            @Override
            public final void onChanged(Object ignored) {
                UtilsKt.showToast(SmartPlaylistFragment.this.requireContext(), SmartPlaylistFragment.this.getString(R.string.error), null, ToastType.ERROR, null);
            }
        });
        getViewModel().getPlaybackQueue().observe(this, pair -> onTracksPageLoaded(this, pair));
    }

    @Override
    protected SmartPlaylistViewModel getViewModel() {
        return (SmartPlaylistViewModel) this.viewModel.getValue();
    }

    /**
     * Hands the base class the same instance that getViewModel returns, typed as
     * PlaylistBaseViewModel.
     */
    @Override
    public PlaylistBaseViewModel getSongsViewModel() {
        return getViewModel();
    }

    /**
     * A null id fails the parameter check before the view model is called; otherwise the id goes
     * to setAudioId.
     */
    @Override
    public void onSongIdChanged(String str) {
        Intrinsics.checkNotNullParameter(str, "songId");

        getViewModel().setAudioId(str);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Lets this fragment take part in the host's options menu callbacks.
        setHasOptionsMenu(true);

        SongListAdapter songListAdapter = new SongListAdapter();
        // A row tap posts only that song to the playback queue, and only when it is playable.
        songListAdapter.setOnItemClickListener(new Function1<SongItem, Unit>() {
            @Override
            public final Unit invoke(SongItem item) {
                Intrinsics.checkNotNullParameter(item, "item");
                // Clicks on songs that cannot play are dropped; only playable songs are posted to the
                // playback queue.
                if (item.getSong().isPlayable()) {
                    SmartPlaylistFragment.this.getViewModel().postPlaybackQueue(item);
                }
                return Unit.INSTANCE;
            }
        });

        // The clicked view is not used; the song sheet opens for the row's item, with null as the
        // second argument.
        songListAdapter.setOnMoreClickListener(new Function2<View, SongItem, Unit>() {
            @Override
            public final Unit invoke(View clickedView, SongItem songItem) {
                Intrinsics.checkNotNullParameter(clickedView, "$noName_0");
                Intrinsics.checkNotNullParameter(songItem, "item");

                SmartPlaylistFragment.this.showSongSheet(songItem, null);
                return Unit.INSTANCE;
            }
        });

        // Registers the song adapter as a delegate, so song items set on the delegate are drawn by
        // it.
        this.adapter.addDelegate(songListAdapter);
    }

    /**
     * A miss is not cached, so it is looked up again next time. Null comes back when the id is
     * absent or getView() has no view, so every id used here must exist in fragment_album.
     */
    public View findCachedView(int i) {
        // On a hit the cached view is returned without searching the view tree again.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false, so the inflated root is returned unattached to the container.
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    public void onDestroyView() {
        // Emptying the map after super.onDestroyView keeps views of the destroyed layout from
        // being handed out once a new view is created.
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    // Resolves the view model lazily from the dependency container.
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
            // Looks up SmartPlaylistViewModel in the root scope. The field initializer passes null
            // for both the qualifier and the parameters, so the unqualified binding is used.
            return org.koin.android.ext.android.ComponentCallbackExtKt.getKoin(this.owner).getRootScope().get(Reflection.getOrCreateKotlinClass(SmartPlaylistViewModel.class), this.qualifier, this.parameters);
        }
    }
}
