package playlist.ui;

import ad.Unit;

import androidx.recyclerview.widget.RecyclerView;

import ld.Function1;
import ld.Function2;

import md.Intrinsics;

/**
 * Forwards swipes and drags to the given callbacks, then refreshes the affected adapter rows.
 */
public final class PlaylistItemTouchCallback extends TypedSwipeCallback {
    private final adapter.FragmentBindingDelegate adapter;
    private boolean hasMoved;
    private boolean isDragging;
    private final Function2<Integer, Integer, Unit> onItemMove;
    private final Function1<Integer, Unit> onItemDismiss;

    public PlaylistItemTouchCallback(adapter.FragmentBindingDelegate adapter, Function2<? super Integer, ? super Integer, Unit> function2, Function1<? super Integer, Unit> function1) {
        super(adapter.ViewHolder.class);
        Intrinsics.e(adapter, "adapter");
        Intrinsics.e(function2, "onItemMove");
        Intrinsics.e(function1, "onItemDismiss");
        this.adapter = adapter;
        this.onItemMove = (Function2<Integer, Integer, Unit>) function2;
        this.onItemDismiss = (Function1<Integer, Unit>) function1;
    }

    @Override
    public void B(RecyclerView.d0_2 viewHolder, int direction) {
        Intrinsics.e(viewHolder, "viewHolder");
        int position = viewHolder.k();
        // The dismiss callback runs before the adapter is refreshed. If the position is no longer
        // below e(), the row before it is refreshed instead, e.g. position 5 with e() = 5
        // refreshes 4.
        this.onItemDismiss.b(Integer.valueOf(position));
        if (position < this.adapter.getItemCount()) {
            this.adapter.notifyItemChanged(position);
        } else {
            this.adapter.notifyItemChanged(position - 1);
        }
    }

    /**
     * hasMoved and isDragging are both reset when the drag ends in c().
     */
    public final void beginDrag() {
        this.hasMoved = false;
        this.isDragging = true;
    }

    @Override
    public void c(RecyclerView recyclerView, RecyclerView.d0_2 viewHolder) {
        Intrinsics.e(recyclerView, "recyclerView");
        Intrinsics.e(viewHolder, "viewHolder");
        super.c(recyclerView, viewHolder);
        this.hasMoved = false;
        this.isDragging = false;
    }

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.d0_2 viewHolder, RecyclerView.d0_2 target) {
        Intrinsics.e(recyclerView, "recyclerView");
        Intrinsics.e(viewHolder, "viewHolder");
        Intrinsics.e(target, "target");
        int fromPosition = viewHolder.k();
        int toPosition = target.k();
        // Both the source and target rows are refreshed after the callback. Returning true always
        // accepts the move.
        this.onItemMove.l(Integer.valueOf(fromPosition), Integer.valueOf(toPosition));
        this.adapter.notifyItemChanged(fromPosition);
        this.adapter.notifyItemChanged(toPosition);
        this.hasMoved = true;
        return true;
    }
}
