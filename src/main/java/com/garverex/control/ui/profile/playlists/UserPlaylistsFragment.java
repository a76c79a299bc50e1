/*
 * A playlists screen built on BasePlaylistsFragment that inflates fragment_playlists and uses a
 * lazily resolved UserPlaylistsViewModel. Its items and search query reach the base class through
 * getPlaylistsViewModel, and on top of those observers it also sends loading states to a
 * LoadingView. findCachedView and clearViewCache are overridden, so every lookup in the base class
 * uses this class's own map as well.
 */
package com.garverex.control.ui.profile.playlists;

import kotlin.Lazy;
import kotlin.LazyKt;

import android.content.ComponentCallbacks;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.navigation.ResourceIds;

import org.koin.core.qualifier.Qualifier;

import com.garverex.control.R;
import com.garverex.control.ui.LoadingView;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import playlistui.BasePlaylistsViewModel;
import playlistui.UserPlaylistsViewModel;

public final class UserPlaylistsFragment extends BasePlaylistsFragment {
    public static final Companion companion = new Companion(null);
    /**
     * Resolved on the first getViewModel call, and the same instance is reused after that.
     */
    private final Lazy viewModel = LazyKt.lazy(new ViewModelInit(this, null, null));
    /**
     * This map hides the base class field of the same name, and the overridden findCachedView and
     * clearViewCache use only this map.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    private static final void onLoadingStateChanged(UserPlaylistsFragment fragment, LoadingView.LoadingState loadingState) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");

        // A null state is ignored; any other state is set on the LoadingView.
        if (loadingState != null) {
            ((LoadingView) fragment.findCachedView(ResourceIds.loadingView)).setState(loadingState);
        }
    }

    /**
     * Base onDestroyView calls this override, so this class's map is emptied when the view is
     * destroyed.
     */
    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();

        // Runs after super.observeViewModel, so the base observers for items and search query are
        // registered as well.
        getViewModel().getLoadingState().observe(this, loadingState -> onLoadingStateChanged(this, loadingState));
    }

    /**
     * A miss is not cached and is looked up again next time. Null comes back when the id is absent
     * or getView() has no view, so ids used here must exist in fragment_playlists.
     */
    @Override
    public View findCachedView(int i) {
        // The base class's onViewCreated lookups also land here, so the ids it uses must exist in
        // fragment_playlists.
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
    public BasePlaylistsViewModel getPlaylistsViewModel() {
        return getViewModel();
    }

    @Override
    protected UserPlaylistsViewModel getViewModel() {
        return (UserPlaylistsViewModel) this.viewModel.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The layout is inflated without attaching it to the container.
        return inflater.inflate(R.layout.fragment_playlists, container, false);
    }

    @Override
    public void onDestroyView() {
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
            // Looks up UserPlaylistsViewModel in the root scope, using the null qualifier and
            // parameters from the field initializer.
            return org.koin.android.ext.android.ComponentCallbackExtKt.getKoin(this.owner).getRootScope().get(Reflection.getOrCreateKotlinClass(UserPlaylistsViewModel.class), this.qualifier, this.parameters);
        }
    }
}
