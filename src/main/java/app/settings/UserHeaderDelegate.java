package app.settings;

import adapter.BaseAdapter;

import ad.v_2;

import android.view.View;
import android.widget.TextView;

import app.navigation.ResourceIds;

import com.garverex.control.R;
import com.garverex.control.ui.UserAvatarView;

import ld.a_2;

/**
 * Binds the header row with the user's avatar and name. A tap on the row invokes onItemClick with
 * no argument.
 */
public final class UserHeaderDelegate extends BaseAdapter<UserHeaderItem, View> {

    private final a_2<v_2> onItemClick;

    public UserHeaderDelegate(a_2<v_2> onItemClick) {
        super(UserHeaderItem.class);
        md.l_2.e(onItemClick, "onItemClick");

        this.onItemClick = onItemClick;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_settings_header;
    }

    @Override
    public void bindView(UserHeaderItem item, View view) {
        md.l_2.e(item, "item");
        md.l_2.e(view, "view");

        UserAvatarView avatar = (UserAvatarView) view.findViewById(ResourceIds.imgAvatar);
        avatar.setUser(item.getUser());

        TextView name = (TextView) view.findViewById(ResourceIds.txtName);
        name.setText(item.getUser().getName());

        // Set on every bind, replacing any earlier listener on this view.
        view.setOnClickListener(v -> onItemClick.d());
    }
}
