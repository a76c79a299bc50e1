/*
 * Binds a UserHeaderItem to the item_settings_header layout. The item's user is passed to the
 * avatar view, and the user's name is written into the name text. A tap on the whole header
 * invokes a callback that takes no arguments, unlike the section and action rows, which pass their
 * value.
 */
package app.settings;

import kotlin.jvm.internal.Intrinsics;
import adapter.BaseAdapter;

import kotlin.Unit;

import android.view.View;
import android.widget.TextView;

import app.navigation.ResourceIds;

import com.garverex.control.R;
import com.garverex.control.ui.UserAvatarView;

import kotlin.jvm.functions.Function0;

public final class UserHeaderDelegate extends BaseAdapter<UserHeaderItem, View> {

    private final Function0<Unit> onItemClick;

    public UserHeaderDelegate(Function0<Unit> onItemClick) {
        super(UserHeaderItem.class);
        Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");

        this.onItemClick = onItemClick;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_settings_header;
    }

    @Override
    public void bindView(UserHeaderItem item, View view) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(view, "view");

        UserAvatarView avatar = (UserAvatarView) view.findViewById(ResourceIds.imgAvatar);
        avatar.setUser(item.getUser());

        TextView name = (TextView) view.findViewById(ResourceIds.txtName);
        name.setText(item.getUser().getName());

        // Setting the listener on each bind keeps a reused header view wired to this delegate's
        // callback.
        view.setOnClickListener(v -> onItemClick.invoke());
    }
}
