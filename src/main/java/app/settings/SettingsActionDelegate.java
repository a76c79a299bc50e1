package app.settings;

import adapter.BaseAdapter;

import ad.v_2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.navigation.ResourceIds;

import com.garverex.control.R;

/**
 * Binds a settings action row using the section row layout. A tap hands the row's action to
 * onItemClick.
 */
public final class SettingsActionDelegate extends BaseAdapter<SettingsActionItem, View> {

    private final ld.l_2<SettingsAction, v_2> onItemClick;

    public SettingsActionDelegate(ld.l_2<? super SettingsAction, v_2> onItemClick) {
        super(SettingsActionItem.class);
        md.l_2.e(onItemClick, "onItemClick");
        this.onItemClick = (ld.l_2<SettingsAction, v_2>) onItemClick;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_settings_section;
    }

    @Override
    public void bindView(SettingsActionItem item, View view) {
        md.l_2.e(item, "item");
        md.l_2.e(view, "view");

        TextView title = (TextView) view.findViewById(ResourceIds.txtTitle);
        title.setText(item.getAction().getTitleRes());

        view.setOnClickListener(v -> onItemClick.b(item.getAction()));

        ImageView arrow = (ImageView) view.findViewById(ResourceIds.imgArrow);
        md.l_2.d(arrow, "imgArrow");
        // 8 is View.GONE, so action rows never show the arrow, unlike section rows.
        arrow.setVisibility(8);
    }
}
