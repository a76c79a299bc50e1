/*
 * Delegate that inflates the picker section layout for SectionItem rows and sets the header title
 * from the item's string resource.
 */
package app.picker;

import android.view.View;
import android.widget.TextView;

import com.garverex.control.R;

import adapter.BaseAdapter;
import kotlin.jvm.internal.Intrinsics;

/** Renders [SectionItem] rows inside the picker RecyclerView. */
public final class SectionDelegate extends BaseAdapter<SectionItem, View> {

    public SectionDelegate() {
        super(SectionItem.class);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_picker_section;
    }

    @Override
    public void bindView(SectionItem item, View view) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(view, "view");
        TextView text = (TextView) view.findViewById(app.navigation.ResourceIds.sectionTitleId);
        // The int overload of setText treats the value as a string resource id.
        text.setText(item.getTitleRes());
    }
}
