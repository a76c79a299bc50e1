/*
 * Panel inflated from view_compose_modal that slides by its own height. show animates translationY
 * to minus the current height over 200 ms with deceleration, and hide returns it to 0 with
 * acceleration. The visible flag changes as soon as each animation starts, not when it ends.
 */
package com.garverex.control.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.garverex.control.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ComposeModal extends FrameLayout {
  public Map<Integer, View> viewCache;

  public ComposeModal(Context context,
                      AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.view_compose_modal, this, true);
    viewCache = new LinkedHashMap<>();
  }

  private boolean visible;

  public View findCachedView(int id) {
    View view = viewCache.get(id);
    if (view == null) {
      View callableView = findViewById(id);
      if (callableView != null) {
        viewCache.put(id, callableView);
      }
      return callableView;
    }
    return view;
  }

  public final void hide() {
    animate()
            .translationY(0)
            .setInterpolator(new AccelerateInterpolator())
            .setDuration(200)
            .start();
    visible = false;
  }

  /**
   * getHeight is read at the moment show is called, so a panel that has not been laid out yet has
   * height 0 and does not move.
   */
  public final void show() {
    animate()
            .translationY(-getHeight())
            .setInterpolator(new DecelerateInterpolator())
            .setDuration(200)
            .start();
    visible = true;
  }

  public final boolean getVisible() {
    return visible;
  }

  /**
   * Changes only the flag and starts no animation.
   */
  public final void setVisible(boolean visible) {
    this.visible = visible;
  }
}
