/*
 * Playlist editing screen. The view model's song items fill a RecyclerView whose adapter is a
 * FragmentBindingDelegate carrying a SongListAdapter, and an ItemTouchHelper turns drags and
 * swipes into moveSong and removeSong calls through ItemMoveHandler and ItemDismissHandler. The
 * view model is resolved lazily by ViewModelInjector, and the touch callback and helper are built
 * on first use. onSave asks the view model to save, and the save event that follows pops this
 * fragment off the back stack.
 */
package com.garverex.control.ui.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.ActionHandler;
import app.navigation.ResourceIds;

import app.base.BaseFragment;

import adapter.FragmentBindingDelegate;

import com.garverex.control.R;
import com.garverex.control.ui.main.MainActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import androidx.navigation.fragment.NavHostFragment;

import playlist.ui.EditPlaylistViewModel;
import playlist.ui.PlaylistItemTouchCallback;

import songs.SongListAdapter;

public final class EditPlaylistFragment extends BaseFragment implements ActionHandler {
  public Map<Integer, View> viewCache;

  public EditPlaylistFragment() {
    super(0, 1, null);
    viewCache = new LinkedHashMap<>();
  }

  @Override
  protected EditPlaylistViewModel getViewModel() {
    return viewModelDelegate.getValue();
  }

  /**
   * Looks views up under getView, so it returns null before the view exists or after it is
   * destroyed; views that are found stay cached until clearViewCache.
   */
  public View findCachedView(int id) {
    View view = viewCache.get(id);
    if (view == null) {
      View fragment = getView();
      View callableView = fragment != null ? fragment.findViewById(id) : null;
      if (callableView != null) {
        viewCache.put(id, callableView);
      }
      return callableView;
    }
    return view;
  }

  private final Lazy<EditPlaylistViewModel> viewModelDelegate =
          LazyKt.lazy(new ViewModelInjector(this, null, null));

  private final FragmentBindingDelegate viewBindingDelegate = new FragmentBindingDelegate();

  /**
   * Built on the first getTouchCallback call, which also resolves the view model; both handlers
   * capture that same view model instance.
   */
  private final Lazy<PlaylistItemTouchCallback> touchCallbackDelegate =
          LazyKt.lazy(() -> new PlaylistItemTouchCallback(
                  viewBindingDelegate,
                  new ItemMoveHandler(getViewModel()),
                  new ItemDismissHandler(getViewModel())
          ));

  private final Lazy<ItemTouchHelper> touchHelperDelegate =
          LazyKt.lazy(() -> new ItemTouchHelper(getTouchCallback()));

  private ItemTouchHelper getTouchHelper() {
    return touchHelperDelegate.getValue();
  }

  private PlaylistItemTouchCallback getTouchCallback() {
    return touchCallbackDelegate.getValue();
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_edit_playlist, container, false);
  }

  @Override
  public void onViewCreated(View view,
                            Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // This adapter is the FragmentBindingDelegate that got the song delegate in onCreate, which
    // runs before onViewCreated.
    int recyclerViewId = ResourceIds.recyclerView;
    ((RecyclerView) findCachedView(recyclerViewId)).setAdapter(viewBindingDelegate);
    ((RecyclerView) findCachedView(recyclerViewId)).setLayoutManager(new LinearLayoutManager(getContext()));
    // The first getTouchHelper call creates the helper and its callback, then binds them to the
    // list so that drags and swipes reach the view model.
    getTouchHelper().attachToRecyclerView((RecyclerView) findCachedView(recyclerViewId));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The cached views belong to the destroyed hierarchy; clearing them makes findCachedView look
    // up fresh views once the view is recreated.
    clearViewCache();
  }

  @Override
  public void clearViewCache() {
    viewCache.clear();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    SongListAdapter songAdapter = new SongListAdapter();
    // A drag from the adapter first tells the touch callback, then hands the holder to
    // ItemTouchHelper; the listener must return Unit.INSTANCE.
    songAdapter.setOnDragStartListener(holder -> {
      getTouchCallback().beginDrag();
      getTouchHelper().startDrag(holder);
      return Unit.INSTANCE;
    });
    viewBindingDelegate.addDelegate(songAdapter);
  }

  @Override
  public void observeViewModel() {
    super.observeViewModel();

    getViewModel().getSongItems().observe(this, tracks -> {
      // A null list is ignored and the current items stay.
      if (tracks != null) {
        viewBindingDelegate.setItems(tracks);
      }
    });

    getViewModel().getPlaylistLiveData().observe(this, playlist -> {
      FragmentActivity activity = getActivity();
      MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
      if (mainActivity != null) {
        mainActivity.showTitle(playlist.getTitle());
      }
    });

    // Any emission pops the back stack; the event's value is not read.
    getViewModel().getSaveEvent().observe(this, onlyTrigger ->
            NavHostFragment.findNavController(EditPlaylistFragment.this).popBackStack());
  }

  @Override
  public void onSave() {
    getViewModel().save();
  }
}
