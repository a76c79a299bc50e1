/*
 * Binds a CollaboratorItem into the small collaborator row layout and forwards the row's button
 * clicks to two callbacks given at construction. createView inflates the row unattached, and
 * bindView then fills the avatar, name, email, owner label, status badge and role button from the
 * item, setting each view's visibility explicitly. The role button passes the clicked view with
 * the item's user, invitation and role to onRoleClick, while the leave button passes only the user
 * to onLeaveClick.
 */
package app.collaborators;

import adapter.BaseAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garverex.control.R;
import com.garverex.control.ui.UserAvatarView;

import androidx.core.content.res.ResourcesCompat;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

import app.music.model.CollaboratorRole;
import app.music.model.Invitation;
import app.music.model.User;

import app.navigation.ResourceIds;

import kotlin.jvm.internal.Intrinsics;

public final class CollaboratorDelegate extends BaseAdapter<CollaboratorItem, View> {
    /**
     * Receives the clicked view first, then the user, invitation and role of the item that was
     * bound when the listener was set.
     */
    private final Function4<View, User, Invitation, CollaboratorRole, Unit> onRoleClick;
    private final Function1<User, Unit> onLeaveClick;

    /**
     * Both callbacks are required; a null argument throws before either field is assigned.
     */
    public CollaboratorDelegate(Function4<? super View, ? super User, ? super Invitation, ? super CollaboratorRole, Unit> onRoleClick, Function1<? super User, Unit> onLeaveClick) {
        super(CollaboratorItem.class);
        Intrinsics.checkNotNullParameter(onRoleClick, "onRoleClick");
        Intrinsics.checkNotNullParameter(onLeaveClick, "onLeaveClick");
        this.onRoleClick = (Function4)onRoleClick;
        this.onLeaveClick = (Function1)onLeaveClick;
    }

    /**
     * Reads the item captured in bindView, so the callback sees the row's data as of that bind;
     * invitation and role may be null and are passed on unchanged.
     */
    private static final void onRoleButtonClicked(CollaboratorDelegate delegate, CollaboratorItem item, View view) {
        Intrinsics.checkNotNullParameter(delegate, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        Function4<View, User, Invitation, CollaboratorRole, Unit> listener = delegate.onRoleClick;
        Intrinsics.checkNotNullExpressionValue(view, "it");
        listener.invoke(view, item.getUser(), item.getInvitation(), item.getRole());
    }

    private static final void onLeaveButtonClicked(CollaboratorDelegate delegate, CollaboratorItem item, View view) {
        Intrinsics.checkNotNullParameter(delegate, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        delegate.onLeaveClick.invoke(item.getUser());
    }

    @Override
    public View createView(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The row is returned unattached; passing the parent still lets inflation apply the
        // layout's size parameters.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collaborator_small, parent, false);
        Intrinsics.checkNotNullExpressionValue(root, "inflater.inflate(R.layou…tor_small, parent, false)");
        return root;
    }

    @Override
    public void bindView(CollaboratorItem item, View view) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(view, "view");
        ((UserAvatarView)view.findViewById(ResourceIds.imgAvatar)).setUser(item.getUser());
        ((TextView)view.findViewById(ResourceIds.txtTitle)).setText((CharSequence)item.getUser().getName());
        View target = (View)((TextView)view.findViewById(ResourceIds.txtTitle));
        Intrinsics.checkNotNullExpressionValue(target, "txtTitle");
        byte flag;
        // The title shows only when the name has at least one character: an empty name gives flag
        // 0 and visibility 8 (GONE), while a name such as "Ann" gives flag 1 and visibility 0
        // (VISIBLE).
        if (item.getUser().getName().length() > 0) {
            flag = 1;
        } else {
            flag = 0;
        }

        byte visibility;
        if (flag != 0) {
            visibility = 0;
        } else {
            visibility = 8;
        }

        target.setVisibility(visibility);
        target = (View)((TextView)view.findViewById(ResourceIds.txtSubtitle));
        Intrinsics.checkNotNullExpressionValue(target, "txtSubtitle");
        // The email line is made visible on every bind, even when the name above it is hidden.
        target.setVisibility(0);
        ((TextView)view.findViewById(ResourceIds.txtSubtitle)).setText((CharSequence)item.getUser().getEmail());
        target = (View)((TextView)view.findViewById(ResourceIds.txtInfo));
        Intrinsics.checkNotNullExpressionValue(target, "txtInfo");
        flag = 0;
        // The owner label appears only on the current user's own row when that user is the owner;
        // its text is set to the owner string in every case, shown or not.
        if (item.getRole() == CollaboratorRole.OWNER && item.isMe()) {
            flag = 1;
        }

        target.setVisibility(flag != 0 ? 0 : 8);
        ((TextView)view.findViewById(ResourceIds.txtInfo)).setText((CharSequence)view.getResources().getString(R.string.owner));
        // Badge precedence is owner first, then an invitation that exists but has no accepted
        // time, shown as pending, and otherwise no badge. For example, an EDITOR row with an
        // unaccepted invitation shows the pending badge, while an OWNER row shows the owner badge
        // whatever its invitation.
        if (item.getRole() == CollaboratorRole.OWNER) {
            target = (View)((TextView)view.findViewById(ResourceIds.txtBadge));
            Intrinsics.checkNotNullExpressionValue(target, "txtBadge");
            target.setVisibility(0);
            ((TextView)view.findViewById(ResourceIds.txtBadge)).setText((CharSequence)view.getResources().getString(R.string.owner).toLowerCase());
            ((TextView)view.findViewById(ResourceIds.txtBadge)).setTextColor(ResourcesCompat.getColor(view.getResources(), R.color.golden, null));
            ((TextView)view.findViewById(ResourceIds.txtBadge)).setBackgroundResource(R.drawable.bg_collaborator_badge_owner);
        } else {
            if (item.getInvitation() != null && item.getInvitation().getInvitationAcceptedAt() == null) {
                target = (View)((TextView)view.findViewById(ResourceIds.txtBadge));
                Intrinsics.checkNotNullExpressionValue(target, "txtBadge");
                target.setVisibility(0);
                ((TextView)view.findViewById(ResourceIds.txtBadge)).setText((CharSequence)view.getResources().getString(R.string.pending).toLowerCase());
                ((TextView)view.findViewById(ResourceIds.txtBadge)).setTextColor(ResourcesCompat.getColor(view.getResources(), R.color.text_secondary, null));
                ((TextView)view.findViewById(ResourceIds.txtBadge)).setBackgroundResource(R.drawable.bg_collaborator_badge_pending);
            } else {
                target = (View)((TextView)view.findViewById(ResourceIds.txtBadge));
                Intrinsics.checkNotNullExpressionValue(target, "txtBadge");
                target.setVisibility(8);
            }
        }

        target = (View)((Button)view.findViewById(ResourceIds.btnPermission));
        Intrinsics.checkNotNullExpressionValue(target, "btnPermission");
        // The role button shows when the item allows role changes, or on the user's own row unless
        // that user is the owner. A null role is not OWNER, so an isMe row with no role still
        // shows it; an OWNER row with isMe and no change right hides it.
        if (item.getCanChangeRole() || item.isMe() && item.getRole() != CollaboratorRole.OWNER) {
            flag = 1;
        } else {
            flag = 0;
        }

        if (flag != 0) {
            flag = 0;
        } else {
            flag = 8;
        }

        target.setVisibility(flag);
        target = (View)((Button)view.findViewById(ResourceIds.btnLeave));
        Intrinsics.checkNotNullExpressionValue(target, "btnLeave");
        // This row always hides the leave button.
        target.setVisibility(8);
        // The button label comes from the role's title resource and is set only when a role
        // exists.
        if (item.getRole() != null) {
            ((Button)view.findViewById(ResourceIds.btnPermission)).setText((CharSequence)view.getResources().getString(item.getRole().getTitle()));
        }

        CollaboratorDelegate delegate = this;
        ((Button)view.findViewById(ResourceIds.btnPermission)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
                CollaboratorDelegate.onRoleButtonClicked(delegate, item, clicked);
            }
        });
        ((Button)view.findViewById(ResourceIds.btnLeave)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
                CollaboratorDelegate.onLeaveButtonClicked(delegate, item, clicked);
            }
        });
    }
}
