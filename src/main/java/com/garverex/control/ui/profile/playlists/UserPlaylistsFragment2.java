/*
 * Fragment listing a user's playlists on top of the shared base playlist screen, with its view
 * model pulled lazily from Koin. A header row added to the base adapter either opens
 * NewPlaylistActivity or navigates to the smart playlist screen with the chosen type. The
 * arguments written by Companion.newInstance shape the layout: when "shared" is set, the empty
 * state loses its button and click handling. Views are looked up through findCachedView, whose map
 * is emptied in onDestroyView so a rebuilt view hierarchy starts with an empty cache.
 */
package com.garverex.control.ui.profile.playlists;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.Unit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garverex.control.ui.LoadingView;
import com.garverex.control.ui.playlist.NewPlaylistActivity;

import header.PlaylistsHeaderDelegate;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.music.model.SmartPlaylistType;

import playlistui.BasePlaylistsViewModel;
import playlistui.PlaylistViewModel;

import app.navigation.ResourceIds;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class UserPlaylistsFragment2 extends BasePlaylistsFragment {
  public static final Companion Companion = new Companion(null);
  /**
   * Created without qualifier or parameters; LazyKt.lazy runs the factory once on the first
   * getValue, under a lock, and returns that same instance afterwards.
   */
  private final Lazy viewModel = LazyKt.lazy(new UserPlaylistsFragment2$PlaylistsViewModelLazy(this, null, null));


  /**
   * Maps view ids to views for findCachedView; it holds only views of the current hierarchy
   * because onDestroyView clears it.
   */
  public Map<Integer, View> viewCache = new LinkedHashMap();

  public static final void onNewPlaylistClicked(UserPlaylistsFragment2 fragment) {
    fragment.openNewPlaylistScreen();
  }

  private static final void updateLoadingState(UserPlaylistsFragment2 fragment, LoadingView.LoadingState state) {
    // Null states from the LiveData are skipped, leaving the loading view as it was.
    if (state != null) {
      ((LoadingView) fragment.findCachedView(ResourceIds.loadingView)).setState(state);
    }
  }

  private final void openNewPlaylistScreen() {
    Intent intent = new Intent(getContext(), NewPlaylistActivity.class);
    startActivity(intent);
  }

  @Override
  public void clearViewCache() {
    viewCache.clear();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);

    final class OnNewPlaylistClick extends Lambda implements Function0 {
      OnNewPlaylistClick() {
        super(0);
      }

      public final void run() {
        UserPlaylistsFragment2.onNewPlaylistClicked(UserPlaylistsFragment2.this);
      }

      @Override
      public Object invoke() {
        run();
        return Unit.INSTANCE;
      }
    }


    final class OnSmartPlaylistClick extends Lambda implements Function1 {
      OnSmartPlaylistClick() {
        super(1);
      }

      public final void invoke(SmartPlaylistType smartPlaylist) {
        Intrinsics.checkNotNullParameter(smartPlaylist, "smartPlaylist");
        // The chosen type is stored under the key smart_playlist in the bundle passed to the
        // navigation action.
        Bundle bundle = androidx.core.os.BundleKt.bundleOf(TuplesKt.to("smart_playlist", smartPlaylist));
        androidx.navigation.fragment.NavHostFragment.findNavController(UserPlaylistsFragment2.this)
                .navigate(com.garverex.control.R.id.action_libraryFragment_to_smartPlaylistFragment, bundle);
      }

      @Override
      public Object invoke(Object obj) {
        invoke((SmartPlaylistType) obj);
        return Unit.INSTANCE;
      }
    }
    // The no-argument callback opens the new playlist screen, and the one-argument callback
    // receives the tapped smart playlist type.
    getAdapter().addDelegate(new PlaylistsHeaderDelegate(new OnNewPlaylistClick(), new OnSmartPlaylistClick()));
    Bundle p = getArguments();
    // Missing arguments count as not shared, so the default empty state stays as inflated.
    boolean shared = p != null && p.getBoolean("shared");
    if (shared) {
      TextView txtEmpty = (TextView) findCachedView(ResourceIds.txtEmpty);
      txtEmpty.setText(getString(com.garverex.control.R.string.no_shared_playlists));
      View txtEmptyButton = (TextView) findCachedView(ResourceIds.txtEmptyButton);
      Intrinsics.checkNotNullExpressionValue(txtEmptyButton, "txtEmptyButton");
      // In shared mode the empty state offers no action: the button is hidden here, and the click
      // listener on the empty container is cleared next.
      txtEmptyButton.setVisibility(View.GONE);
      ((LinearLayout) findCachedView(ResourceIds.empty)).setOnClickListener(null);
    }
  }

  @Override
  public void observeViewModel() {
    super.observeViewModel();
    // Loading states are observed with the fragment as lifecycle owner and forwarded to the
    // loading view through updateLoadingState.
    getViewModel().getLoadingState().observe(this, loadingState -> updateLoadingState(UserPlaylistsFragment2.this, (LoadingView.LoadingState) loadingState));
  }

  // Looks up a view by id and caches it once found
  @Override
  public View findCachedView(int i) {
    // Only found views are stored; when getView() is null or the id has no match, it returns null
    // and caches nothing, so a later call retries the lookup.
    Map<Integer, View> map = this.viewCache;
    View view = map.get(i);
    if (view == null) {
      View root = getView();
      if (root != null) {
        view = root.findViewById(i);
        if (view == null) {
          return null;
        }
        map.put(i, view);
        return view;
      }
      return null;
    }
    return view;
  }

  @Override
  public BasePlaylistsViewModel getPlaylistsViewModel() {
    return getViewModel();
  }

  @Override
  protected PlaylistViewModel getViewModel() {
    return (PlaylistViewModel) this.viewModel.getValue();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(com.garverex.control.R.layout.fragment_playlists, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the cache here keeps findCachedView from handing out views of the destroyed
    // hierarchy after the next onCreateView.
    clearViewCache();
  }

  public static final class Companion {
    private Companion() {}

    public Companion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }

    /**
     * Packs user_id, owned and shared into the arguments; of these, this class reads only shared,
     * in onViewCreated. Example: newInstance(id, false, true) yields the no-shared-playlists empty
     * state.
     */
    public final UserPlaylistsFragment2 newInstance(String userId, boolean owned, boolean shared) {
      Intrinsics.checkNotNullParameter(userId, "userId");
      UserPlaylistsFragment2 userPlaylistsFragment = new UserPlaylistsFragment2();
      Bundle bundle = new Bundle();
      bundle.putString("user_id", userId);
      bundle.putBoolean("owned", owned);
      bundle.putBoolean("shared", shared);
      userPlaylistsFragment.setArguments(bundle);
      return userPlaylistsFragment;
    }
  }
}
