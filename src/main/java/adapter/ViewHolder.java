package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the view a {@link BaseAdapter} created for rows of type T.
 */
public class ViewHolder<T, V extends View> extends RecyclerView.ViewHolder {
    private final V view;

    public ViewHolder(V view) {
        super(view);
        this.view = view;
    }

    public final V getView() {
        return view;
    }
}
