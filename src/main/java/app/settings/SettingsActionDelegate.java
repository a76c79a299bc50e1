/*
 * Binds a SettingsActionItem to the item_settings_section row layout. The row title is the
 * action's string resource, and a tap passes the action to the callback given at construction. The
 * trailing arrow icon is hidden on every action row.
 */
package app.settings;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import adapter.BaseAdapter;

import kotlin.Unit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.navigation.ResourceIds;

import com.garverex.control.R;

public final class SettingsActionDelegate extends BaseAdapter<SettingsActionItem, View> {

    private final Function1<SettingsAction, Unit> onItemClick;

    public SettingsActionDelegate(Function1<? super SettingsAction, Unit> onItemClick) {
        super(SettingsActionItem.class);
        Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
        // The cast narrows the wildcard type so the stored callback can be invoked with a
        // SettingsAction. The stored callback is the caller's own function object.
        this.onItemClick = (Function1<SettingsAction, Unit>) onItemClick;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_settings_section;
    }

    @Override
    public void bindView(SettingsActionItem item, View view) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(view, "view");

        TextView title = (TextView) view.findViewById(ResourceIds.txtTitle);
        title.setText(item.getAction().getTitleRes());

        // The listener is replaced on every bind, so a reused view reports the action of the item
        // it currently shows.
        view.setOnClickListener(v -> onItemClick.invoke(item.getAction()));

        ImageView arrow = (ImageView) view.findViewById(ResourceIds.imgArrow);
        Intrinsics.checkNotNullExpressionValue(arrow, "imgArrow");
        // Here 8 is View.GONE, so the arrow is removed from the layout and takes no space.
        arrow.setVisibility(8);
    }
}
