/*
 * Holds the current rows and an ordered list of delegates. A row's view type is the index of the
 * first delegate whose item class accepts it, so creating and binding a view both find the
 * delegate by that index. setItems copies the new rows, diffs them against the old list with
 * DiffUtil, swaps the list and then sends the changes to the RecyclerView. Delegates have to be
 * added before rows are shown, and their order must not change afterwards, since a view type is
 * only a position in this list.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The RecyclerView adapter of a screen: it holds the rows and hands each one to the first
 * delegate added for the row's class.
 */
public class FragmentBindingDelegate extends RecyclerView.Adapter<ViewHolder<Object, View>> {
    /**
     * Order decides ties: a row that is an instance of several item classes, such as a subclass,
     * goes to the delegate added earliest.
     */
    private final List<BaseAdapter<?, ?>> delegates = new ArrayList<>();
    private List<ListItem> items = new ArrayList<>();

    public final void addDelegate(BaseAdapter<?, ?> delegate) {
        delegates.add(delegate);
    }

    public final List<ListItem> getItems() {
        return items;
    }

    /**
     * Replaces the rows and tells the list what changed, comparing old and new rows of the same
     * class with their areItemsTheSame / areContentsTheSame.
     */
    public final void setItems(List<? extends ListItem> items) {
        final List<ListItem> oldItems = this.items;
        // The rows are copied, so later changes to the caller's list cannot alter the list the
        // diff was computed against.
        final List<ListItem> newItems = new ArrayList<>(items);
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                ListItem oldItem = oldItems.get(oldPosition);
                ListItem newItem = newItems.get(newPosition);
                // The class check comes first, so a row's areItemsTheSame is only ever called with
                // a row of its own class.
                return oldItem.getClass() == newItem.getClass() && oldItem.areItemsTheSame(newItem);
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return oldItems.get(oldPosition).areContentsTheSame(newItems.get(newPosition));
            }
        });
        // The new list must be in place before dispatch, because the notify calls can make the
        // RecyclerView read getItemCount and bind rows at once.
        this.items = newItems;
        diff.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = items.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).getItemClass().isInstance(item)) {
                return i;
            }
        }
        // Reached when a row's class has no delegate, for example when rows are set before
        // addDelegate is called.
        throw new IllegalStateException("No delegate added for " + item.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    @Override
    public ViewHolder<Object, View> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseAdapter<Object, View> delegate = (BaseAdapter<Object, View>) delegates.get(viewType);
        return new ViewHolder<>(delegate.createView(parent));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ViewHolder<Object, View> holder, int position) {
        // The holder's view type is the delegate index chosen in getItemViewType, so binding uses
        // the same delegate that created the view.
        BaseAdapter<Object, View> delegate = (BaseAdapter<Object, View>) delegates.get(holder.getItemViewType());
        delegate.bindHolder(items.get(position), holder);
    }
}
