/*
 * Wires a UserSongsViewModel to a song list screen: the view model is resolved lazily through
 * Koin, and each LiveData it exposes is forwarded to a static helper that updates the views.
 * onCreate builds the row delegate once per fragment instance, while onViewCreated attaches
 * songAdapter and a layout manager to the RecyclerView for every new view hierarchy. Refresh taps
 * call loadSongs, taps on playable rows go to onSongClicked, and emitted song pages start playback
 * through playSongs. Views are resolved through findCachedView, whose cache is cleared in
 * onDestroyView.
 */
package com.garverex.control.ui.profile.songs;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;

import adapter.FragmentBindingDelegate;

import android.content.Context;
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

import com.garverex.control.ui.LoadingView;
import com.garverex.control.ui.UserAvatarView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.music.model.User;
import app.navigation.ResourceIds;

import com.garverex.control.R;

import playlist.ui.BaseSongsFragment;
import playlist.ui.PlaylistBaseViewModel;

import songs.SongItem;
import songs.SongListAdapter;

import usersongs.UserSongsViewModel;

import app.util.ToastType;
import app.util.UtilsKt;

/**
 * Shows a user's songs under their name and avatar. Song rows go through songAdapter, whose only
 * row delegate is a SongListAdapter added in onCreate.
 */
public final class UserSongsFragment extends BaseSongsFragment {
  public static final Companion Companion = new Companion(null);
  private final Lazy viewModel = LazyKt.lazy(new UserSongsFragment$SongsViewModelLazy(this, null, null));


  /**
   * Owned by the fragment rather than the view, so it outlives view recreation and keeps the
   * delegate added in onCreate.
   */
  private final FragmentBindingDelegate songAdapter = new FragmentBindingDelegate();
  public Map<Integer, View> viewCache = new LinkedHashMap();

  private static final void onRefreshClicked(UserSongsFragment fragment, View view) {
    fragment.getViewModel().loadSongs();
  }

  private static final void onSongsLoaded(UserSongsFragment fragment, List songs) {
    // A null list is ignored; otherwise the whole list is replaced and fully redrawn, with no
    // per-item diff.
    if (songs != null) {
      fragment.songAdapter.setItems(songs);
      fragment.songAdapter.notifyDataSetChanged();
    }
  }

  private static final void bindUser(UserSongsFragment fragment, User user) {
    // A null user leaves the name and avatar unchanged.
    if (user != null) {
      ((TextView) fragment.findCachedView(ResourceIds.txtUserName)).setText(user.getName());
      ((UserAvatarView) fragment.findCachedView(ResourceIds.userAvatar)).setUser(user);
    }
  }

  private static final void updateLoadingState(UserSongsFragment fragment, LoadingView.LoadingState state) {
    if (state != null) {
      ((LoadingView) fragment.findCachedView(ResourceIds.loadingView)).setState(state);
    }
  }

  private static final void onSongsPageLoaded(UserSongsFragment fragment, Pair songsPage) {
    // The first element is the song list and the second is read as a Number and converted with
    // longValue, so an Integer 5 arrives as 5L.
    fragment.playSongs((List) songsPage.getFirst(), ((Number) songsPage.getSecond()).longValue());
  }

  @Override
  public void clearViewCache() {
    viewCache.clear();
  }

  protected int getExtraPaddingRes() {
    return 0;
  }

  @Override
  public void observeViewModel() {
    super.observeViewModel();
    // Each observer uses the fragment as lifecycle owner, casts the LiveData value and passes it
    // to the matching static helper.
    getViewModel().getSongs().observe(this, songs -> UserSongsFragment.onSongsLoaded(UserSongsFragment.this, (List<? extends SongItem>) songs));
    getViewModel().getUser().observe(this, user -> bindUser(UserSongsFragment.this, (User) user));
    getViewModel().getLoadingState().observe(this, loadingState -> updateLoadingState(UserSongsFragment.this, (LoadingView.LoadingState) loadingState));
    getViewModel().getError().observe(this, new Observer() {
      @Override
      public void onChanged(Object obj) {
        // The emitted value carries nothing, so every error shows the same generic toast.
        showError((Void) obj);
      }

      public final void showError(Void unused) {
        Context context = UserSongsFragment.this.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        String message = UserSongsFragment.this.getString(R.string.error);
        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.error)");
        // Only the context, text and ERROR type are supplied; the two remaining arguments are
        // passed as null.
        UtilsKt.showToast(context, message, null, ToastType.ERROR, null);
      }
    });
    getViewModel().getSongsPage().observe(this, songsPage -> onSongsPageLoaded(UserSongsFragment.this, (Pair) songsPage));
  }

  @Override
  public PlaylistBaseViewModel getSongsViewModel() {
    return getViewModel();
  }



  @Override
  public void onSongIdChanged(String str) {
    Intrinsics.checkNotNullParameter(str, "songId");
    // The non-null check runs first, so a null id throws before reaching the view model.
    getViewModel().onSongIdChanged(str);
  }



  @Override
  public void onViewCreated(View view, Bundle bundle) {
    Intrinsics.checkNotNullParameter(view, "view");
    // After super, the RecyclerView gets the fragment-level songAdapter and a fresh
    // LinearLayoutManager, since each new view hierarchy starts without them.
    super.onViewCreated(view, bundle);
    ((RecyclerView) findCachedView(ResourceIds.recyclerView)).setAdapter(this.songAdapter);
    ((RecyclerView) findCachedView(ResourceIds.recyclerView)).setLayoutManager(new LinearLayoutManager(getContext()));
    ((Button) findCachedView(ResourceIds.btnRefresh)).setOnClickListener(view1 -> UserSongsFragment.onRefreshClicked(UserSongsFragment.this, view1));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    final class OnItemClick extends Lambda implements Function1 {
      OnItemClick() {
        super(1);
      }

      public final void invoke(SongItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Taps on rows whose song is not playable are ignored.
        if (item.getSong().isPlayable()) {
          UserSongsFragment.this.getViewModel().onSongClicked(item);
        }
      }

      @Override
      public Object invoke(Object obj) {
        invoke((SongItem) obj);
        return Unit.INSTANCE;
      }
    }

    final class OnMoreClick extends Lambda implements Function2 {
      OnMoreClick() {
        super(2);
      }

      public final void invoke(View view, SongItem item) {
        // The tapped view is checked for null but otherwise unused; the sheet is shown for the
        // item with a null second argument.
        Intrinsics.checkNotNullParameter(view, "$noName_0");
        Intrinsics.checkNotNullParameter(item, "item");
        showSongSheet(item, null);
      }

      @Override
      public Object invoke(Object obj, Object obj2) {
        invoke((View) obj, (SongItem) obj2);
        return Unit.INSTANCE;
      }
    }
    SongListAdapter songListAdapter = new SongListAdapter();


    songListAdapter.setOnItemClickListener(new OnItemClick());
    songListAdapter.setOnMoreClickListener(new OnMoreClick());
    // Added in onCreate, so recreating the view does not stack extra delegates on songAdapter.
    this.songAdapter.addDelegate(songListAdapter);
  }

  // Looks up a view by id and caches it once found
  public View findCachedView(int i) {
    // Stored only on a successful lookup; with no root view or no match it returns null and caches
    // nothing.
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
  protected UserSongsViewModel getViewModel() {
    // The first call runs the Koin lookup, and later calls return the same instance.
    return (UserSongsViewModel) this.viewModel.getValue();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    return inflater.inflate(com.garverex.control.R.layout.fragment_user_items, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing once the view is destroyed stops later lookups from returning views of the old
    // hierarchy.
    clearViewCache();
  }


  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }
  }
}
