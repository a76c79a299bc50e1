/*
 * Shows the activity feed as a paged list in a RecyclerView with a LoadingView overlay. The view
 * model, resolved lazily through Koin, supplies loading states and paged lists that
 * observeViewModel routes into the views. Item actions from the adapter either navigate or call
 * back into the view model. Views are found through a per-fragment cache that onDestroyView
 * empties, because the adapter and the fragment outlive each view hierarchy.
 */
package com.garverex.control.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;

import com.garverex.control.R;
import com.garverex.control.ui.LoadingView;
import com.garverex.control.ui.comments.CommentsActivity;

import feed.ActivityAdapter;
import activity.ActivityItemAdapter;
import activity.ActivityViewModel;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.music.model.Comment;
import app.music.model.Invitation;
import app.music.model.Playlist;
import app.music.model.Song;
import app.music.model.User;

import playlist.ui.PlaylistFragmentArgs;

/** Activity fragment. */
public final class ActivityFragment extends BaseFragment {

    /**
     * Resolved through Koin on the first getViewModel call, with this fragment as the component
     * and no qualifier or parameters.
     */
    private final Lazy<ActivityViewModel> viewModelLazy = LazyKt.lazy(new ActivityViewModelProvider(this, null, null));

    /**
     * Created once per fragment instance, so it survives view recreation and is reattached to each
     * new RecyclerView in onViewCreated.
     */
    private final ActivityAdapter adapter =
            new ActivityAdapter(
                    new ActivityItemAdapter.ActionListener() {
                        @Override
                        public void onSongClick(Song item) {
                            // Opens the comments screen for the song, passing its audio id under
                            // "song_id".
                            Intent intent = new Intent(getActivity(), CommentsActivity.class);
                            intent.putExtra("song_id", item.getAudioId());
                            startActivity(intent);
                        }

                        @Override
                        public void onPlaylistClick(Playlist item) {
                            // Navigates to the playlist screen with arguments that
                            // PlaylistFragmentArgs builds from the playlist id.
                            Bundle args = new PlaylistFragmentArgs.Builder(item.getPlaylistId()).build().toBundle();
                            NavController navController = FragmentKt.findNavController(ActivityFragment.this);
                            navController.navigate(R.id.playlistFragment, args);
                        }

                        @Override
                        public void onUserClick(User item) {
                            Bundle args = new Bundle();
                            // The profile screen receives the user id under "user_id".
                            args.putString("user_id", item.getId());
                            NavController navController = FragmentKt.findNavController(ActivityFragment.this);
                            navController.navigate(R.id.userProfileFragment, args);
                        }

                        @Override
                        public void onDeclineContactInvitation(String item) {
                            getViewModel().declineContactInvitation(item);
                        }

                        @Override
                        public void onAddSongToPlaylist(Song song, Comment comment) {
                            // Opens the same comments screen as a song click, keyed by the song's
                            // audio id.
                            Intent intent = new Intent(getActivity(), CommentsActivity.class);
                            intent.putExtra("song_id", song.getAudioId());
                            startActivity(intent);
                        }

                        @Override
                        public void onMaybeLater(String item) {
                            // Hides the friend-joined buttons for that entry instead of accepting
                            // or declining.
                            getViewModel().hideFriendJoinedActivityButtons(item);
                        }

                        @Override
                        public void onDeclinePlaylistInvitation(Invitation item) {
                            getViewModel().declineInvitation(item);
                        }

                        @Override
                        public void onAcceptContactInvitation(String item) {
                            getViewModel().acceptContactInvitation(item);
                        }

                        @Override
                        public void onAcceptPlaylistInvitation(Invitation item) {
                            getViewModel().acceptInvitation(item);
                        }

                        @Override
                        public void onAddContact(String item) {
                            getViewModel().sendContactInvitation(item);
                        }
                    }
            );

    public ActivityFragment() {
        super(0, 1, null);
    }

	/**
	 * Null states from the LiveData are ignored, leaving the LoadingView unchanged.
	 */
	private static final void applyLoadingState(ActivityFragment fragment, LoadingView.LoadingState loadingState) {
		if (loadingState != null) {
			((LoadingView)fragment.findCachedView(R.id.loading)).setState(loadingState);
		}

	}

	/**
	 * Any delivered list hides the LoadingView, even an empty one, and the empty placeholder is
	 * shown only when the list has no items.
	 */
	private static final void applyActivityList(ActivityFragment fragment, PagedList songs) {
		fragment.adapter.submitList(songs);
		LinearLayout empty = (LinearLayout)fragment.findCachedView(R.id.empty);
		empty.setVisibility(songs.isEmpty() ? 0 : 8);
		LoadingView loading = (LoadingView)fragment.findCachedView(R.id.loading);
		loading.setVisibility(8);
	}

	@Override
	protected ActivityViewModel getViewModel() {
		return this.viewModelLazy.getValue();
	}

	@Override
	public void clearViewCache() {
      this.views.clear();
   }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container, since the fragment manager adds the
		// returned view itself.
		return inflater.inflate(R.layout.fragment_activity, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((RecyclerView)this.findCachedView(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(this.getContext()));
		((RecyclerView)this.findCachedView(R.id.recyclerView)).setAdapter(this.adapter);
		((LoadingView)this.findCachedView(R.id.loading)).setOnRetry(new Function0<Unit>() {
			public final void retry() {
				getViewModel().startRefresh();
			}

			@Override
			public Unit invoke() {
				this.retry();
				return Unit.INSTANCE;
			}
		});
	}

	@Override
	public void observeViewModel() {
		super.observeViewModel();
		final ActivityFragment fragment = this;
		// Loading states go to the LoadingView, and each paged list goes to the adapter and the
		// empty view.
		this.getViewModel().getLoadingState().observe(this, loadingState -> applyLoadingState(fragment, loadingState));
		this.getViewModel().getPagedList().observe(this, pagedList -> applyActivityList(fragment, pagedList));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Emptying the cache after the view is destroyed stops later lookups from returning views
		// of the old hierarchy.
		this.clearViewCache();
	}

   /**
    * Looks in the cache first, then in the current root view. With no root view or no match it
    * returns null without caching, so the id is searched again next time.
    */
   public View findCachedView(int id) {
      Map<Integer, View> cache = this.views;
      View view = cache.get(id);
      if (view == null) {
         View root = this.getView();
         View result = view;
         if (root != null) {
            view = root.findViewById(id);
            result = view;
            if (view != null) {
               cache.put(id, view);
               result = view;
            }
         }

         return result;
      } else {
         return view;
      }
   }

   public Map<Integer, View> views = new LinkedHashMap<>();
}
