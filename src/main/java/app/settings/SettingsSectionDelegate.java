package app.settings;

import adapter.BaseAdapter;

import ad.v_2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.navigation.ResourceIds;

import com.garverex.control.R;

/**
 * Binds a settings section row. The title comes from the section's string resource, and a tap
 * hands the section to onItemClick.
 */
public final class SettingsSectionDelegate extends BaseAdapter<SettingsSectionItem, View> {

    private final ld.l_2<SettingsSection, v_2> onItemClick;

    public SettingsSectionDelegate(ld.l_2<? super SettingsSection, v_2> onItemClick) {
        super(SettingsSectionItem.class);
        md.l_2.e(onItemClick, "onItemClick");

        this.onItemClick = (ld.l_2<SettingsSection, v_2>) onItemClick;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_settings_section;
    }

    @Override
    public void bindView(SettingsSectionItem item, View view) {
        md.l_2.e(item, "item");
        md.l_2.e(view, "view");

        TextView title = (TextView) view.findViewById(ResourceIds.txtTitle);
        title.setText(item.getSection().getTitleRes());

        view.setOnClickListener(v -> onItemClick.b(item.getSection()));

        // Visibility is set in both cases (0 is View.VISIBLE, 8 is View.GONE), so no earlier arrow
        // state on this view carries over.
        ImageView arrow = (ImageView) view.findViewById(ResourceIds.imgArrow);
        md.l_2.d(arrow, "imgArrow");
        // The logout entry shows no arrow
        arrow.setVisibility(item.getSection() != SettingsSection.LOGOUT ? 0 : 8);
    }
}
