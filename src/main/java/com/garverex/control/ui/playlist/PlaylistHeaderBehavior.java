/*
 * CoordinatorLayout behavior that moves a header with nested vertical scrolling, between
 * translation 0 and minus its height plus the collapsed height dimension. Scrolling that goes past
 * the collapsed state is kept in the header's tag and must be scrolled back before the header
 * expands again. Descendants tagged artwork, artworkBackground and titleStatic are looked up at
 * the start of each nested scroll and fade with the collapse ratio.
 */
package com.garverex.control.ui.playlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garverex.control.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PlaylistHeaderBehavior extends CoordinatorLayout.Behavior<ViewGroup> {
  private final Context context;
  private View artworkView;
  private View artworkBackgroundView;
  private View titleStaticView;

  public PlaylistHeaderBehavior() {
    this(null, null);
  }

  public PlaylistHeaderBehavior(Context context,
                                AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public PlaylistHeaderBehavior(Context context,
                                AttributeSet attrs,
                                int mask,
                                DefaultConstructorMarker marker) {
    // Mask bit 1 replaces context with null and bit 2 replaces attrs with null before delegating.
    this((mask & 1) != 0 ? null : context, (mask & 2) != 0 ? null : attrs);
  }

  @Override
  public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                     ViewGroup child,
                                     View directTargetChild,
                                     View target,
                                     int axes,
                                     int type) {
    artworkView = child.findViewWithTag("artwork");
    artworkBackgroundView = child.findViewWithTag("artworkBackground");
    titleStaticView = child.findViewWithTag("titleStatic");
    return true;
  }

  @Override
  public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                             ViewGroup child,
                             View target,
                             int dxConsumed, int dyConsumed,
                             int dxUnconsumed, int dyUnconsumed,
                             int type) {

    float collapsedHeightInPx = child.getResources().getDimension(R.dimen.album_header_collapsed_height);
    float minScrollY = -child.getHeight() + collapsedHeightInPx;
    float collapseScrollDistance = child.getTranslationY() - minScrollY;
    float maxScrollY = -child.getTranslationY();
    // The child's tag keeps the scroll distance gathered beyond the collapsed state.
    Object tag = child.getTag();
    float extraScrollBackCurrent = tag instanceof Float ? (Float) tag : 0F;
    float scroll = 0F;
    float extraScrollBackWanted = 0F;
    float consumed = 0F;
    // Example with height 600 and collapsed height 200, so minScrollY is -400. From 0, a
    // dyConsumed of 150 moves the header to -150; a following 300 can only move it 250 more, to
    // -400, and 50 goes into the tag. Scrolling back by 80 first uses up those 50, and only the
    // remaining 30 moves the header, to -370.
    if (dyConsumed > 0) {
      scroll = Math.min(collapseScrollDistance, (float) dyConsumed);
      extraScrollBackWanted = extraScrollBackCurrent + ((float) dyConsumed - scroll);
    } else {
      consumed = Math.min(extraScrollBackCurrent, -(float) dyConsumed);
      extraScrollBackWanted = extraScrollBackCurrent - consumed;
      if (extraScrollBackWanted <= 0) {
        // Clamped so the header never moves below translation 0; maxScrollY is the distance back
        // to that point.
        scroll = Math.max((float) dyConsumed + consumed, -maxScrollY);
      } else {
        scroll = 0F;
      }
    }
    child.setTag(extraScrollBackWanted);
    child.setTranslationY(child.getTranslationY() - scroll);
    if (artworkView != null) {
      // The ratio translationY / minScrollY runs from 0 when expanded to 1 when collapsed, so the
      // artwork fades out while its background stays at most 0.6 opaque.
      artworkView.setAlpha(1 - (child.getTranslationY() / minScrollY));
    }
    if (artworkBackgroundView != null) {
      artworkBackgroundView
              .setAlpha(Math.min(1 - (child.getTranslationY() / minScrollY), 0.6f));
    }
    if (titleStaticView != null) {
      // Starts to appear once the ratio passes 0.25 and reaches 0.5 at half collapse.
      titleStaticView
              .setAlpha(Math.max(2 * (child.getTranslationY() / minScrollY) - 0.5f, 0f));
    }

    if (titleStaticView != null) {
      // The header's translation plus this offset always equals minScrollY, so the title does not
      // move on screen while the header slides.
      titleStaticView.setTranslationY(minScrollY - child.getTranslationY());
    }
  }

}
