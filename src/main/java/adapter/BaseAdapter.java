package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Creates and binds the rows of one item class inside a {@link FragmentBindingDelegate}.
 * A delegate either names its layout in getLayoutRes, or creates the view itself in createView.
 */
public abstract class BaseAdapter<T, V extends View> {
    private final Class<T> itemClass;

    public BaseAdapter(Class<T> itemClass) {
        this.itemClass = itemClass;
    }

    public final Class<T> getItemClass() {
        return itemClass;
    }

    /** The row layout that the default createView inflates. */
    public int getLayoutRes() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public V createView(ViewGroup parent) {
        return (V) LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(), parent, false);
    }

    public abstract void bindView(T item, V view);

    /** Binds through the holder, for delegates that need it (e.g. to start a drag). */
    public void bindHolder(T item, ViewHolder<T, V> holder) {
        bindView(item, holder.getView());
    }
}
