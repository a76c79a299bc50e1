/*
 * Shows search results for one query and section in a RecyclerView backed by a delegating adapter
 * that renders songs, collaborators, albums and playlists. The view model, resolved lazily from
 * the Koin root scope, supplies the query, the section and a results stream. Each emitted list
 * replaces every adapter item. The action bar title combines query and section once the activity
 * is available, and looked-up views are cached by id until the view is destroyed.
 */
package app.search2;

import adapter.FragmentBindingDelegate;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.music.model.User;
import app.navigation.ResourceIds;
import app.search.CollaboratorAvatarDelegate;

import com.garverex.control.R;
import com.garverex.control.ui.profile.UserProfileActivity;

import org.koin.android.ext.android.ComponentCallbackExtKt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import playlistui.PlaylistAdapter;

import org.koin.core.qualifier.Qualifier;

import songs.SongItem;
import songs.SongListAdapter;

import ui.albums.AlbumAdapter;

public final class SearchFragment extends BaseFragment {

    public static final Companion companion = new Companion(null);

    /**
     * Resolved on the first getViewModel call and reused afterwards. The two null arguments mean
     * no qualifier and no parameters.
     */
    private final Lazy viewModel = LazyKt.lazy(new ServiceResolver(this, null, null));

    /**
     * One instance serves as the RecyclerView adapter and also receives result lists in
     * updateList.
     */
    private final FragmentBindingDelegate adapter = new FragmentBindingDelegate();

    /**
     * Maps a resource id to its found view; emptied by clearViewCache in onDestroyView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    public SearchFragment() {
        super(0, 1, null);
    }

    private final void updateTitle() {
        // The format arguments are the query first and the text of the section's title resource
        // second.
        String title = getString(R.string.x_in_x, new Object[]{((DatabaseService) getViewModel()).getQuery(), getString((((DatabaseService) getViewModel()).getSection()).getTitleRes())});
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.x_in_…viewModel.section.title))");
        FragmentActivity activity = getActivity();
        // A missing or non-AppCompat activity, or one without an action bar, leaves the title
        // unchanged.
        AppCompatActivity appCompatActivity = activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
        ActionBar actionBar = appCompatActivity != null ? appCompatActivity.getSupportActionBar() : null;
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(title);
    }

    private static final void updateList(SearchFragment searchFragment, List list) {

        Intrinsics.checkNotNullParameter(searchFragment, "this$0");
        FragmentBindingDelegate adapter = searchFragment.adapter;
        Intrinsics.checkNotNullExpressionValue(list, "it");
        // Replaces all items, then redraws the whole list; no item-level change notifications are
        // sent.
        adapter.setItems(list);
        searchFragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {

        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        ((RecyclerView) findViewCached(ResourceIds.recyclerView)).setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView) findViewCached(ResourceIds.recyclerView)).setAdapter(this.adapter);
        SongListAdapter songListAdapter = new SongListAdapter();
        // Song rows accept clicks, but EmptyHandler ignores them.
        songListAdapter.setOnItemClickListener(EmptyHandler.instance);
        this.adapter.addDelegate(songListAdapter);
        // Tapping a collaborator opens that user's profile screen, with the intent built from the
        // fragment's context.
        this.adapter.addDelegate(new CollaboratorAvatarDelegate(new Function1() {
            public void accept(User user) {
                Intrinsics.checkNotNullParameter(user, "it");
                SearchFragment searchFragment = SearchFragment.this;
                UserProfileActivity.Companion profileCompanion = UserProfileActivity.companion;
                Context contextR1 = searchFragment.requireContext();
                Intrinsics.checkNotNullExpressionValue(contextR1, "requireContext()");
                searchFragment.startActivity(profileCompanion.createIntent(contextR1, user));
            }

            @Override
            public Object invoke(Object obj) {
                accept((User) obj);
                return Unit.INSTANCE;
            }
        }));
        this.adapter.addDelegate(new AlbumAdapter(false, null, 3, null));
        this.adapter.addDelegate(new PlaylistAdapter(false, false));
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        ((DatabaseService) getViewModel()).getResults().observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                SearchFragment.updateList(SearchFragment.this, (List) obj);
            }
        });
    }

    // Looks a view up once and keeps it until the view is destroyed.
    public View findViewCached(int i) {
        // A miss with no root view, or with an id not in the hierarchy, returns null and caches
        // nothing, so a later call tries again. A hit skips findViewById.
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(i);
                if (view != null) {
                    map.put(Integer.valueOf(i), view);
                } else {
                    view = null;
                }
            }
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_search_detail, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super, so views from the destroyed hierarchy are never returned once a new
        // view is created.
        clearViewCache();
    }

    // Song click handler that does nothing.
    private static final class EmptyHandler extends Lambda implements Function1 {
        /**
         * Holds no state, so one shared instance serves every adapter.
         */
        public static final EmptyHandler instance = new EmptyHandler();

        public EmptyHandler() {
            super(1);
        }

        public final void accept(SongItem songItem) {

            Intrinsics.checkNotNullParameter(songItem, "it");
        }

        @Override
        public Object invoke(Object obj) {
            accept((SongItem)obj);
            return Unit.INSTANCE;
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The title is set here, once the host activity exists to supply the action bar.
        updateTitle();
    }

    @Override
    protected DatabaseService getViewModel() {
        // Forces the lazy resolution on first use; every later call returns the same instance.
        return (DatabaseService) this.viewModel.getValue();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    // Resolves the view model from the dependency container when first needed.
    public static final class ServiceResolver extends Lambda implements Function0 {
        final Qualifier qualifier;
        final Function0 parameters;
        final ComponentCallbacks callbacks;

        public ServiceResolver(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 parameters) {
            super(0);
            this.callbacks = componentCallbacks;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            ComponentCallbacks componentCallbacks = this.callbacks;
            // Looks up DatabaseService in the Koin root scope with the stored qualifier and
            // parameters. The lookup fails if no definition is registered.
            return ComponentCallbackExtKt.getKoin(componentCallbacks).getRootScope().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), this.qualifier, this.parameters);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
