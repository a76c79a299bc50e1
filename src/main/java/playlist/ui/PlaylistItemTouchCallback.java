/*
 * Turns RecyclerView drag and swipe gestures on playlist rows into the caller's move and dismiss
 * callbacks, then refreshes the affected rows through the adapter. beginDrag and clearView bracket
 * a drag, and onMove records that the drag moved at least once.
 */
package playlist.ui;

import kotlin.Unit;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class PlaylistItemTouchCallback extends TypedSwipeCallback {
    private final adapter.FragmentBindingDelegate adapter;
    /**
     * hasMoved turns true at the first onMove; isDragging is set true only by beginDrag.
     */
    private boolean hasMoved;
    private boolean isDragging;
    private final Function2<Integer, Integer, Unit> onItemMove;
    private final Function1<Integer, Unit> onItemDismiss;

    public PlaylistItemTouchCallback(adapter.FragmentBindingDelegate adapter, Function2<? super Integer, ? super Integer, Unit> function2, Function1<? super Integer, Unit> function1) {
        // The view holder class is passed to TypedSwipeCallback, and the callbacks are narrowed to
        // Integer parameters once, here.
        super(adapter.ViewHolder.class);
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(function2, "onItemMove");
        Intrinsics.checkNotNullParameter(function1, "onItemDismiss");
        this.adapter = adapter;
        this.onItemMove = (Function2<Integer, Integer, Unit>) function2;
        this.onItemDismiss = (Function1<Integer, Unit>) function1;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // Read before the dismiss callback runs, so it is the row's position at the moment of the
        // swipe.
        int position = viewHolder.getAdapterPosition();
        // The dismiss callback runs before the adapter is refreshed. If the position is no longer
        // below the item count, the row before it is refreshed instead, e.g. position 5 with a count of 5
        // refreshes 4.
        this.onItemDismiss.invoke(Integer.valueOf(position));
        if (position < this.adapter.getItemCount()) {
            this.adapter.notifyItemChanged(position);
        } else {
            this.adapter.notifyItemChanged(position - 1);
        }
    }

    /**
     * hasMoved and isDragging are both reset when the drag ends in clearView().
     */
    public final void beginDrag() {
        this.hasMoved = false;
        this.isDragging = true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        super.clearView(recyclerView, viewHolder);
        this.hasMoved = false;
        this.isDragging = false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(target, "target");
        // Positions are read before onItemMove runs. Dragging row 2 over row 3 calls onItemMove(2,
        // 3) and refreshes rows 2 and 3. The rows are marked changed rather than moved, so the
        // rebind shows whatever order onItemMove left in the data. Returning true accepts every
        // move.
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        this.onItemMove.invoke(Integer.valueOf(fromPosition), Integer.valueOf(toPosition));
        this.adapter.notifyItemChanged(fromPosition);
        this.adapter.notifyItemChanged(toPosition);
        this.hasMoved = true;
        return true;
    }
}
