/*
 * Vertical popup listing three role choices, collaborator, editor and audience, separated by
 * dividers, with an optional leave or remove row at the bottom. Every setter for the selection or
 * a flag rebuilds all children through refresh, which recreates the role rows, recomputes their
 * visibility and selected state, and adds the remove row when removable is set. Clicking a role
 * row selects it, which rebuilds the popup, and then reports the role to onItemSelected; clicking
 * the remove row calls onRemoveClick.
 */
package app.collaborators;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garverex.control.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.music.model.CollaboratorRole;

import app.navigation.ResourceIds;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RolePopupView extends LinearLayout {
    public java.util.Map<Integer, View> viewCache;
    /**
     * Maps each role to its current row; refresh puts the same three keys again, replacing the
     * views while keeping their first insertion order.
     */
    private final java.util.Map<CollaboratorRole, View> roleViews;
    /**
     * Null means nothing is selected; then the ordinal rule hides no role row.
     */
    private CollaboratorRole selected;
    /**
     * Chooses the remove row's text: leave when true, remove otherwise.
     */
    private boolean me;
    private boolean owner;
    private boolean removable;
    /**
     * When true every role row is visible; when false, rows whose ordinal is below the selected
     * role's are hidden.
     */
    private boolean canManage;
    private Function0<Unit> onRemoveClick;
    private Function1<? super CollaboratorRole, Unit> onItemSelected;

    public RolePopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        this.viewCache = new LinkedHashMap<>();
        // Must exist before refresh runs, since addRoleItem records each row in it.
        this.roleViews = new LinkedHashMap<>();
        // Orientation 1 is vertical, so rows stack from top to bottom.
        this.setOrientation(1);
        this.setBackgroundResource(R.drawable.xml_permissions_popup_bg);
        this.refresh();
    }

    // Default-argument constructor: bit 2 of the mask drops the attribute set.
    public RolePopupView(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    private final void addRoleItem(CollaboratorRole role) {
        Context context = this.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // Mask 2 takes the constructor path that passes no attributes.
        PermissionItemView itemView = new PermissionItemView(context, (AttributeSet)null, 2, (DefaultConstructorMarker)null);
        itemView.setTitle((CharSequence)this.getContext().getString(role.getTitle()));
        // This is View's selected state, true only for the row of the current selection.
        itemView.setSelected(role == this.selected);
        byte visible;
        // Initial visibility: a row shows only when a role is selected and its ordinal is not
        // below the selected one; refresh recomputes it with the canManage rule once all rows
        // exist.
        if (this.selected == null) {
            visible = 0;
        } else {
            int ordinal = role.ordinal();
            CollaboratorRole current = this.selected;
            Intrinsics.checkNotNull(current);
            if (ordinal >= current.ordinal()) {
                visible = 1;
            } else {
                visible = 0;
            }
        }

        byte visibility;
        if (visible != 0) {
            visibility = 0;
        } else {
            visibility = 8;
        }

        itemView.setVisibility(visibility);
        itemView.setDescription((CharSequence)this.getContext().getString(role.getDescription()));
        RolePopupView popup = this;
        itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
                RolePopupView.onRoleItemClicked(popup, role, clicked);
            }
        });
        this.addView((View)itemView);
        this.roleViews.put(role, (View)itemView);
    }

    /**
     * Selecting rebuilds the popup before the listener runs, so the listener already sees
     * getSelected equal to the clicked role; a null listener is skipped.
     */
    private static final void onRoleItemClicked(RolePopupView popup, CollaboratorRole role, View view) {
        Intrinsics.checkNotNullParameter(popup, "this$0");
        Intrinsics.checkNotNullParameter(role, "$role");
        popup.setSelected(role);
        Function1<? super CollaboratorRole, Unit> listener = popup.onItemSelected;
        if (listener != null) {
            listener.invoke(role);
        }
    }

    private final View createDivider() {
        View divider = new View(this.getContext());
        // Width -1 is MATCH_PARENT; the height is the pixel size of the dip dimension resource.
        divider.setLayoutParams(new LayoutParams(-1, this.getResources().getDimensionPixelSize(R.dimen.dip)));
        divider.setBackgroundResource(R.color.popup_divider);
        return divider;
    }

    private final void refresh() {
        // Starts from an empty layout, so repeated calls never duplicate rows.
        this.removeAllViews();
        this.addRoleItem(CollaboratorRole.COLLABORATOR);
        this.addView(this.createDivider());
        this.addRoleItem(CollaboratorRole.EDITOR);
        this.addView(this.createDivider());
        this.addRoleItem(CollaboratorRole.AUDIENCE);
        Iterator<Map.Entry<CollaboratorRole, View>> entries = this.roleViews.entrySet().iterator();

        while(entries.hasNext()) {
            Map.Entry<CollaboratorRole, View> entry = entries.next();
            CollaboratorRole role = entry.getKey();
            View roleView = entry.getValue();
            byte visible;
            // With canManage false and a selected role of ordinal 2, rows of ordinal 0 and 1 get 8
            // (GONE) and rows of ordinal 2 or more get 0 (VISIBLE); with no selection the
            // threshold is 0, so every row shows.
            if (!this.getCanManage()) {
                int ordinal = role.ordinal();
                CollaboratorRole current = this.getSelected();
                int selectedOrdinal;
                if (current == null) {
                    selectedOrdinal = 0;
                } else {
                    selectedOrdinal = current.ordinal();
                }

                if (ordinal >= selectedOrdinal) {
                    visible = 1;
                } else {
                    visible = 0;
                }
            } else {
                visible = 1;
            }

            byte visibility;
            if (visible != 0) {
                visibility = 0;
            } else {
                visibility = 8;
            }

            roleView.setVisibility(visibility);
            boolean isSelected;
            if (role == this.getSelected()) {
                isSelected = true;
            } else {
                isSelected = false;
            }

            roleView.setSelected(isSelected);
        }

        // Added after the role rows, so it always sits last, below its own divider.
        if (this.removable) {
            this.addView(this.createDivider());
            Context context = this.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            RemoveItemView removeView = new RemoveItemView(context, (AttributeSet)null, 2, (DefaultConstructorMarker)null);
            TextView label = (TextView)removeView.findCachedView(ResourceIds.txtTitle);
            Resources res;
            int textRes;
            if (this.me) {
                res = this.getResources();
                textRes = R.string.leave;
            } else {
                res = this.getResources();
                textRes = R.string.remove;
            }

            label.setText((CharSequence)res.getString(textRes));
            RolePopupView popup = this;
            removeView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View clicked) {
                    RolePopupView.onRemoveClicked(popup, clicked);
                }
            });
            this.addView((View)removeView);
        }

    }

    /**
     * Does nothing when no listener is set.
     */
    private static final void onRemoveClicked(RolePopupView popup, View view) {
        Intrinsics.checkNotNullParameter(popup, "this$0");
        Function0<Unit> listener = popup.onRemoveClick;
        if (listener != null) {
            listener.invoke();
        }
    }

    public final boolean getCanManage() {
        return this.canManage;
    }

    public final Function1<CollaboratorRole, Unit> getOnItemSelected() {
        return (Function1<CollaboratorRole, Unit>)this.onItemSelected;
    }

    public final Function0<Unit> getOnRemoveClick() {
        return this.onRemoveClick;
    }

    public final CollaboratorRole getSelected() {
        return this.selected;
    }

    /**
     * Each flag setter triggers a full rebuild, so setting several flags rebuilds once per call.
     */
    public final void setCanManage(boolean canManage) {
        this.canManage = canManage;
        this.refresh();
    }

    public final void setMe(boolean me) {
        this.me = me;
        this.refresh();
    }

    /**
     * Listener setters only store the callback; rows read it at click time, so setting it after
     * the rows exist still takes effect.
     */
    public final void setOnItemSelected(Function1<? super CollaboratorRole, Unit> onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    public final void setOnRemoveClick(Function0<Unit> onRemoveClick) {
        this.onRemoveClick = onRemoveClick;
    }

    public final void setOwner(boolean owner) {
        this.owner = owner;
        this.refresh();
    }

    public final void setRemovable(boolean removable) {
        this.removable = removable;
        this.refresh();
    }

    /**
     * Overloads View.setSelected(boolean) with a role; null clears the selection, which leaves
     * every role row visible.
     */
    public final void setSelected(CollaboratorRole selected) {
        this.selected = selected;
        this.refresh();
    }

}
