/*
 * Moves a profile header vertically as a nested scroll runs, collapsing it to a fixed height and
 * expanding it again, and fades, scales and offsets the avatar inside it to follow. The distance
 * the content scrolled once the header was fully collapsed is kept as a Float in the header's tag.
 * On a downward scroll that distance is used up before the header may expand.
 */
package com.garverex.control.ui.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.navigation.ResourceIds;

import com.garverex.control.R;
import com.garverex.control.ui.UserAvatarView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ProfileHeaderBehavior extends CoordinatorLayout.Behavior<ViewGroup> {
    private final Context context;

    public ProfileHeaderBehavior() {
        this(null, null, 3, null);
    }

    public ProfileHeaderBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public ProfileHeaderBehavior(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : context, (mask & 2) != 0 ? null : attributeSet);
    }

    /**
     * Returning true for every axis and type means onNestedScroll receives every nested scroll.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, ViewGroup child, View directTargetChild, View target, int axes, int type) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(directTargetChild, "directTargetChild");
        Intrinsics.checkNotNullParameter(target, "target");
        return true;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, ViewGroup child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(target, "target");

        // Example: with a 600 px header and a 200 px collapsed height, height is -400, the fully
        // collapsed translation. At a current translation of -100, translationY is 300 px left to
        // collapse and expandRoom is 100 px left to expand.
        float dimension = child.getResources().getDimension(R.dimen.album_header_collapsed_height);
        float height = (-child.getHeight()) + dimension;
        float translationY = child.getTranslationY() - height;
        float expandRoom = -child.getTranslationY();
        // The tag keeps how far the content has scrolled past the collapsed header.
        Float localScroll = child.getTag() instanceof Float ? (Float) child.getTag() : null;
        float scrollAmount = localScroll != null ? localScroll : 0f;

        float newScroll;
        float newTranslation;
        // Going on the example, dyConsumed 350 moves the header by -300 to -400, and the extra 50
        // is added to the stored scroll.
        if (dyConsumed > 0) {
            float upAmount = Math.min(translationY, dyConsumed);
            newTranslation = -upAmount;
            newScroll = scrollAmount + (dyConsumed - upAmount);
        } else {
            // With a stored scroll of 50 and dyConsumed -80, the scroll drops to 0 and the header
            // moves down 30, the result being capped at expandRoom. With a stored 100, the scroll
            // becomes 20 and the header stays put.
            float downScroll = dyConsumed;
            newScroll = scrollAmount - Math.min(scrollAmount, -downScroll);
            if (newScroll <= 0f) {
                newTranslation = -Math.max(downScroll + scrollAmount, -expandRoom);
            } else {
                newTranslation = 0f;
            }
        }

        child.setTag(newScroll);
        child.setTranslationY(child.getTranslationY() + newTranslation);

        // The avatar fades, shrinks and lags behind as the header collapses.
        ((UserAvatarView) child.findViewById(ResourceIds.artwork)).setAlpha(1.0f - (child.getTranslationY() / height));
        // Going from 0 to -400, alpha runs from 1 to 0 and scale from 1 to 0.5, while the avatar's
        // own translation reaches +100, a quarter of the header's.
        float scale = 1.0f - (0.5f * child.getTranslationY() / height);
        ((UserAvatarView) child.findViewById(ResourceIds.artwork)).setScaleX(scale);
        ((UserAvatarView) child.findViewById(ResourceIds.artwork)).setScaleY(scale);
        ((UserAvatarView) child.findViewById(ResourceIds.artwork)).setTranslationY((-child.getTranslationY()) / 4);
    }
}
