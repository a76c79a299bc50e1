/*
 * Binds a ShareViewModel.UserItem into the same small collaborator row layout CollaboratorDelegate
 * uses, showing avatar, name and email and hiding the badge. The whole row is the click target and
 * reports the item's user to the callback given at construction.
 */
package app.collaborators;

import adapter.BaseAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.control.R;
import com.garverex.control.ui.UserAvatarView;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import app.music.model.User;

import app.navigation.ResourceIds;

import kotlin.jvm.internal.Intrinsics;

public final class UserItemDelegate extends BaseAdapter<ShareViewModel.UserItem, View> {
    private final Function1<User, Unit> onItemClick;

    public UserItemDelegate(Function1<? super User, Unit> onItemClick) {
        super(ShareViewModel.UserItem.class);
        Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
        // Required; a null callback throws before it is stored.
        this.onItemClick = (Function1)onItemClick;
    }

    /**
     * Ignores the clicked view and passes only the captured item's user.
     */
    private static final void onItemClicked(UserItemDelegate delegate, ShareViewModel.UserItem item, View view) {
        Intrinsics.checkNotNullParameter(delegate, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        delegate.onItemClick.invoke(item.getUser());
    }

    @Override
    public View createView(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Same layout as the collaborator row, inflated unattached to the parent.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collaborator_small, parent, false);
        Intrinsics.checkNotNullExpressionValue(root, "inflater.inflate(R.layou…tor_small, parent, false)");
        return root;
    }

    @Override
    public void bindView(ShareViewModel.UserItem item, View view) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(view, "view");
        ((UserAvatarView)view.findViewById(ResourceIds.imgAvatar)).setUser(item.getUser());
        ((TextView)view.findViewById(ResourceIds.txtTitle)).setText((CharSequence)item.getUser().getName());
        View target = (View)((TextView)view.findViewById(ResourceIds.txtSubtitle));
        Intrinsics.checkNotNullExpressionValue(target, "txtSubtitle");
        // The email line is forced visible and the badge forced hidden on every bind.
        target.setVisibility(0);
        ((TextView)view.findViewById(ResourceIds.txtSubtitle)).setText((CharSequence)item.getUser().getEmail());
        target = (View)((TextView)view.findViewById(ResourceIds.txtBadge));
        Intrinsics.checkNotNullExpressionValue(target, "txtBadge");
        target.setVisibility(8);
        UserItemDelegate delegate = this;
        // The listener goes on the row root and is replaced on each bind, so a click reports the
        // user bound most recently.
        view.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
                UserItemDelegate.onItemClicked(delegate, item, clicked);
            }
        });
    }
}
