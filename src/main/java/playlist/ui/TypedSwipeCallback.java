/*
 * ItemTouchHelper callback that lets only view holders of the class given at construction be
 * dragged vertically or swiped sideways, and dropped only onto holders of that class. Swiped rows
 * fade with distance; other touch states mark the row selected and use the default drawing.
 * Long-press drag is off, so a drag must be started explicitly through the helper.
 */
package playlist.ui;

import android.graphics.Canvas;
import android.util.Log;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public abstract class TypedSwipeCallback extends ItemTouchHelper.Callback {
	private final Class<?> viewHolderClass;
	private boolean swipeEnabled = true;

	public TypedSwipeCallback(Class<?> vhClazz) {
		super();
		Intrinsics.checkNotNullParameter(vhClazz, "vhClazz");
		this.viewHolderClass = vhClazz;
	}

	@Override
	public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
									 RecyclerView.ViewHolder target) {
		Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
		Intrinsics.checkNotNullParameter(current, "current");
		Intrinsics.checkNotNullParameter(target, "target");
		// Only the target's class is checked here; the dragged holder already passed
		// getMovementFlags.
		return viewHolderClass.isAssignableFrom(target.getClass());
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return swipeEnabled;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return false;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
		Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
		// View holders of other types cannot be moved.
		if (!viewHolderClass.isAssignableFrom(viewHolder.getClass())) {
			return 0;
		}
		// Drag flags 0b011 are UP and DOWN; swipe flags 0b110000 are START and END.
		return ItemTouchHelper.Callback.makeMovementFlags(0b011, 0b110000);
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
								 float dY, int actionState, boolean isCurrentlyActive) {

		Intrinsics.checkNotNullParameter(c, "c");
		Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
		Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
		if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
			// Fade the item out while it is swiped away.
			float width = viewHolder.itemView.getWidth();
			// For example, width 400 and dX -100 give alpha 0.75; after a full width of travel
			// alpha reaches 0.
			float alpha = 1.0f - Math.abs(dX) / width;
			viewHolder.itemView.setAlpha(alpha);
			viewHolder.itemView.setTranslationX(dX);
			// Returning skips super, so the translation set above is the only one applied while
			// swiping.
			return;
		}
		// The cast expects every holder reaching this point to be an adapter.ViewHolder; any other
		// type throws ClassCastException here.
		adapter.ViewHolder exerciseViewHolder = (adapter.ViewHolder) viewHolder;
		exerciseViewHolder.itemView.setSelected(isCurrentlyActive);
		Log.d("ItemTouchHelper",
						"onChildDraw: " + exerciseViewHolder.getLayoutPosition() + " " + actionState + " " + isCurrentlyActive);
		super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
						isCurrentlyActive);
	}

}
