/*
 * Binds a NewPlaylistItem row to the item_new_playlist layout and runs the callback given at
 * construction whenever that row is clicked.
 */
package playlist.ui;

import kotlin.Unit;

import adapter.BaseAdapter;

import android.view.View;

import com.garverex.control.R;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class NewPlaylistDelegate extends BaseAdapter<NewPlaylistItem, View> {
	private final Function0<Unit> onClickAction;

	public NewPlaylistDelegate(Function0<Unit> onClickListener) {
		super(NewPlaylistItem.class);
		Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
		onClickAction = onClickListener;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.item_new_playlist;
	}

	@Override
	public void bindView(NewPlaylistItem item, View view) {
		Intrinsics.checkNotNullParameter(item, "item");
		Intrinsics.checkNotNullParameter(view, "view");
		// Each bind replaces any earlier listener, so a recycled view keeps exactly one.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				handleClick(NewPlaylistDelegate.this, view);
			}
		});
	}

	/**
	 * Static helper for the listener; the clicked view is unused and the stored callback takes no
	 * arguments.
	 */
	private static final void handleClick(NewPlaylistDelegate this$0, View it) {
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		this$0.onClickAction.invoke();
	}
}
