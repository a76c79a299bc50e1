package app.comment.ui;

import adapter.FragmentBindingDelegate;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.music.model.Comment;
import app.music.model.User;
import app.navigation.ResourceIds;

import com.garverex.control.R;
import com.garverex.control.ui.LoadingView;
import com.garverex.control.ui.LoadingView.LoadingState;
import com.garverex.control.ui.profile.UserProfileActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CommentsFragment extends BaseFragment
{
	public static final Companion companion = new Companion(null);
	public static final String ARG_SONG_ID = "song_id";
	
	/**
	 * Created on the first getViewModel call, not with the fragment. Kotlin's lazy runs the
	 * initializer once.
	 */
	private final Lazy viewModel = LazyKt.lazy(new ViewModelLazyInit(this, null, null));
	private final FragmentBindingDelegate commentAdapter = new FragmentBindingDelegate();
	private final FragmentBindingDelegate mentionAdapter = new FragmentBindingDelegate();
	/**
	 * Holds only views actually found. It is cleared in onDestroyView so a new view hierarchy is
	 * never served old views.
	 */
	public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();
	
	public CommentsFragment()
	{
		super(0, 1, null);
	}
	
	public static final void openCommentMenu(CommentsFragment this$0, Comment comment)
	{
		this$0.showCommentMenu(comment);
	}
	
	/**
	 * Reached by both avatar and name taps in CommentAdapter.
	 */
	public static final void onUserAvatarClick(CommentsFragment this$0, String userId)
	{
		this$0.openUserProfile(userId);
	}
	
	/**
	 * Does not clear the composer itself. That happens when the view model's clear event arrives.
	 */
	private static final void onSendClick(CommentsFragment this$0, View it)
	{
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		Editable comment = ((EditText) this$0.findCachedView(ResourceIds.edtComment)).getText();
		Intrinsics.checkNotNullExpressionValue(comment, "comment");
		if (!StringsKt.isBlank(comment))
			this$0.getViewModel().postComment(comment);
	}
	
	/**
	 * Null lists are ignored. Otherwise the whole list is redrawn and scrolled to its end.
	 */
	private static final void onCommentsChanged(CommentsFragment this$0, List it)
	{
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		if (it != null) {
			this$0.commentAdapter.setItems(it);
			this$0.commentAdapter.notifyDataSetChanged();
			this$0.scrollToLatestComment();
		}
	}
	
	private static final void onLoadingStateChanged(CommentsFragment this$0, LoadingState it)
	{
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		if (it != null) {
			((LoadingView) this$0.findCachedView(ResourceIds.loadingView)).setState(it);
		}
	}
	
	private static final void onMentionsChanged(CommentsFragment this$0, List it)
	{
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		FragmentBindingDelegate mentionAdapter = this$0.mentionAdapter;
		Intrinsics.checkNotNullExpressionValue(it, "it");
		mentionAdapter.setItems(it);
		this$0.mentionAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The cursor goes to the end of the new text. This setText also fires the TextWatcher, so the
	 * view model hears its own draft.
	 */
	private static final void onDraftChanged(CommentsFragment this$0, CharSequence it)
	{
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		((EditText) this$0.findCachedView(ResourceIds.edtComment)).setText(it);
		((EditText) this$0.findCachedView(ResourceIds.edtComment)).setSelection(it.length());
	}
	
	private static final void onMentionSelected(CommentsFragment this$0, String it)
	{
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		Intrinsics.checkNotNullExpressionValue(it, "it");
		this$0.openUserProfile(it);
	}
	
	/**
	 * Posted so the scroll runs after the current data change is handled, not during it.
	 */
	private final void scrollToLatestComment()
	{
		((RecyclerView) findCachedView(ResourceIds.recyclerComments)).post(() -> scrollToLastItem(this));
	}
	
	/**
	 * Runs later, so the view may be gone by then. An empty list would give index -1.
	 */
	private static final void scrollToLastItem(CommentsFragment this$0)
	{
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		if ((RecyclerView) this$0.findCachedView(ResourceIds.recyclerComments) != null && this$0.commentAdapter.getItemCount() > 0) {
			((RecyclerView) this$0.findCachedView(ResourceIds.recyclerComments)).smoothScrollToPosition(this$0.commentAdapter.getItemCount() - 1);
		}
	}
	
	/**
	 * Item index 0 is Delete, and onDeleteConfirmed relies on that, so keep the two in step if
	 * items are added.
	 */
	private final void showCommentMenu(Comment comment)
	{
		new AlertDialog.Builder(requireContext())
                .setItems(new String[]{"Delete"}, (dialog, it) -> onDeleteConfirmed(this, comment, dialog, it))
                .show();
	}
	
	private static final void onDeleteConfirmed(CommentsFragment this$0, Comment comment, DialogInterface dialog, int it)
	{
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		Intrinsics.checkNotNullParameter(comment, "$comment");
		if (it == 0) {
			this$0.getViewModel().deleteComment(comment.getId());
		}
	}
	
	/**
	 * The profile screen receives the id under the "user_id" extra.
	 */
	private final void openUserProfile(String userId)
	{
		Intent intent = new Intent(getActivity(), UserProfileActivity.class);
		intent.putExtra("user_id", userId);
		startActivity(intent);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		return inflater.inflate(R.layout.fragment_comments, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		Intrinsics.checkNotNullParameter(view, "view");
		super.onViewCreated(view, savedInstanceState);
		((LoadingView) findCachedView(ResourceIds.loadingView)).setOnRetry(() -> {
            getViewModel().fetchComments();
            return Unit.INSTANCE;
        });
		// Delegates are registered before the adapters are attached to their lists. Long-click
		// callbacks return TRUE, consuming the press so no ordinary click follows.
		commentAdapter.addDelegate(new CommentAdapter(
		        (User user) -> {
		            Intrinsics.checkNotNullParameter(user, "it");
                    CommentsFragment.onUserAvatarClick(this, user.getId());
			        return Unit.INSTANCE;
                },
                (CommentItem commentItem) -> {
                    Intrinsics.checkNotNullParameter(commentItem, "it");
                    CommentsFragment.openCommentMenu(this, commentItem.getComment());
                    return Boolean.TRUE;
                }));
		commentAdapter.addDelegate(new OwnCommentAdapter((OwnCommentItem ownCommentItem) -> {
             Intrinsics.checkNotNullParameter(ownCommentItem, "it");
             CommentsFragment.openCommentMenu(this, ownCommentItem.getComment());
             return Boolean.TRUE;
		}));
		// Picking a suggestion only informs the view model. The fragment changes nothing itself.
		mentionAdapter.addDelegate(new MentionAdapter((User user) -> {
			Intrinsics.checkNotNullParameter(user, "it");
			getViewModel().insertMention(user);
			return Unit.INSTANCE;
		}));
		((RecyclerView) findCachedView(ResourceIds.recyclerComments)).setAdapter(this.commentAdapter);
		((RecyclerView) findCachedView(ResourceIds.recyclerComments)).setLayoutManager(new LinearLayoutManager(getContext()));
		((RecyclerView) findCachedView(ResourceIds.recyclerMentions)).setAdapter(this.mentionAdapter);
		((RecyclerView) findCachedView(ResourceIds.recyclerMentions)).setLayoutManager(new LinearLayoutManager(getContext()));
		((Button) findCachedView(ResourceIds.btnSend)).setOnClickListener(it -> onSendClick(this, it));
		((EditText) findCachedView(ResourceIds.edtComment)).addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
			
			// Forwards before and count (i1, i2) and drops start. A null sequence is skipped.
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				if (charSequence != null) {
					getViewModel().onTextChanged(charSequence, i1, i2);
				}
			}
			
			@Override
			public void afterTextChanged(Editable editable) { }
		});
	}
	
	@Override
	public void observeViewModel()
	{
		super.observeViewModel();
		getViewModel().getItems().observe(this, it -> onCommentsChanged(this, it));
		getViewModel().getLoadingState().observe(this, it -> onLoadingStateChanged(this, it));
		getViewModel().getClearEvent().observe(this, new Observer()
		{
			@Override
			public void onChanged(Object it)
			{
				clearComposer((Void) it);
			}
			
			// The event value is ignored, and setText(null) empties the field.
			public final void clearComposer(Void value)
			{
				((EditText) CommentsFragment.this.findCachedView(ResourceIds.edtComment)).setText(null);
			}
		});
		getViewModel().getCommentItems().observe(this, it -> onMentionsChanged(this, it));
		getViewModel().getComposerText().observe(this, it -> onDraftChanged(this, it));
		getViewModel().getMentionClicks().observe(this, it -> onMentionSelected(this, it));
	}
	
	/**
	 * Returns null when getView() or findViewById gives null. Misses are not cached, so a later call
	 * retries.
	 */
	public View findCachedView(int id) {
		View view = this._$_findViewCache.get(id);
		if (view == null) {
			View view2 = getView();
			if (view2 != null) {
				view = view2.findViewById(id);
				if (view != null) {
					this._$_findViewCache.put(id, view);
				} else {
					view = null;
				}
			} else {
				view = null;
			}
		}
		return view;
	}
	
	@Override
	public void clearViewCache() {
		this._$_findViewCache.clear();
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		clearViewCache();
	}
	
	@Override
	protected CommentsViewModel getViewModel()
	{
		return (CommentsViewModel) viewModel.getValue();
	}
	
	public static final class Companion
	{
		private Companion() { }
		
		public Companion(DefaultConstructorMarker marker)
		{
			this();
		}
	}
}
