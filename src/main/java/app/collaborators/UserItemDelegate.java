package app.collaborators;

import adapter.BaseAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.control.R;
import com.garverex.control.ui.UserAvatarView;

import core.Unit;

import functions.Function1;

import app.music.model.User;

import app.navigation.ResourceIds;

import runtime.Intrinsics;

/**
 * Binds a ShareViewModel.UserItem into the same layout as CollaboratorDelegate. It never touches
 * txtInfo, btnPermission or btnLeave, so those stay as the layout or an earlier bind left them.
 */
public final class UserItemDelegate extends BaseAdapter<ShareViewModel.UserItem, View> {
    private final Function1<User, Unit> onItemClick;

    public UserItemDelegate(Function1<? super User, Unit> onItemClick) {
        Intrinsics.e(onItemClick, "onItemClick");
        super(ShareViewModel.UserItem.class);
        this.onItemClick = (Function1)onItemClick;
    }

    private static final void onItemClicked(UserItemDelegate delegate, ShareViewModel.UserItem item, View view) {
        Intrinsics.e(delegate, "this$0");
        Intrinsics.e(item, "$item");
        delegate.onItemClick.invoke(item.getUser());
    }

    @Override
    public View createView(ViewGroup parent) {
        Intrinsics.e(parent, "parent");
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collaborator_small, parent, false);
        Intrinsics.d(root, "inflater.inflate(R.layou…tor_small, parent, false)");
        return root;
    }

    @Override
    public void bindView(ShareViewModel.UserItem item, View view) {
        Intrinsics.e(item, "item");
        Intrinsics.e(view, "view");
        ((UserAvatarView)view.findViewById(ResourceIds.imgAvatar)).setUser(item.getUser());
        ((TextView)view.findViewById(ResourceIds.txtTitle)).setText((CharSequence)item.getUser().getName());
        View target = (View)((TextView)view.findViewById(ResourceIds.txtSubtitle));
        Intrinsics.d(target, "txtSubtitle");
        // The subtitle is always shown, even when empty.
        target.setVisibility(0);
        ((TextView)view.findViewById(ResourceIds.txtSubtitle)).setText((CharSequence)item.getUser().getSubtitle());
        target = (View)((TextView)view.findViewById(ResourceIds.txtBadge));
        Intrinsics.d(target, "txtBadge");
        // The badge is hidden on every bind.
        target.setVisibility(8);
        UserItemDelegate delegate = this;
        // The whole row is clickable and reports the item's user, replacing the listener from any
        // earlier bind.
        view.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
                UserItemDelegate.onItemClicked(delegate, item, clicked);
            }
        });
    }
}
