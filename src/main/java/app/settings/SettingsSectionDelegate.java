/*
 * Binds a SettingsSectionItem to the item_settings_section row layout, the same layout the action
 * rows use. It sets the title from the section's string resource and sends taps to the callback
 * with that section. It shows the arrow on every section except LOGOUT.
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

public final class SettingsSectionDelegate extends BaseAdapter<SettingsSectionItem, View> {

    private final Function1<SettingsSection, Unit> onItemClick;

    public SettingsSectionDelegate(Function1<? super SettingsSection, Unit> onItemClick) {
        super(SettingsSectionItem.class);
        Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");

        this.onItemClick = (Function1<SettingsSection, Unit>) onItemClick;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_settings_section;
    }

    @Override
    public void bindView(SettingsSectionItem item, View view) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(view, "view");

        TextView title = (TextView) view.findViewById(ResourceIds.txtTitle);
        title.setText(item.getSection().getTitleRes());

        // The listener is set again on each bind, so a reused row passes the section of its
        // current item rather than an earlier one.
        view.setOnClickListener(v -> onItemClick.invoke(item.getSection()));

        ImageView arrow = (ImageView) view.findViewById(ResourceIds.imgArrow);
        // Visibility is set explicitly on every bind, because a reused view could otherwise keep
        // the previous row's state. In the values below, 0 is View.VISIBLE and 8 is View.GONE.
        Intrinsics.checkNotNullExpressionValue(arrow, "imgArrow");
        // The logout entry shows no arrow
        arrow.setVisibility(item.getSection() != SettingsSection.LOGOUT ? 0 : 8);
    }
}
