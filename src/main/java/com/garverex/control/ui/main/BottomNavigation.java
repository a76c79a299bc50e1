/*
 * Horizontal tab bar inflated from view_bottom_navigation whose direct children act as tabs,
 * numbered in child order. A tap first reports the tab's index to the OnTabSelectedListener, if
 * one is set, and then makes that tab the only selected child, except for index 1. expand and
 * collapse animate three tabs found by ResourceIds: the compose item rotates between 0 and 45
 * degrees while the songs and library items fade in or out. Child views are reached through
 * findCachedView, which keeps each view it finds in viewCache.
 */
package com.garverex.control.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewGroupKt;

import app.navigation.ResourceIds;

import com.garverex.control.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BottomNavigation extends LinearLayout {
  public static final Companion Companion = new Companion(null);
  private OnTabSelectedListener listener;
  private boolean collapsed;

  public Map<Integer, View> viewCache;

  public BottomNavigation(Context context,
                          AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.view_bottom_navigation, this, true);
    setOrientation(HORIZONTAL);
    int index = 0;
    for (Iterator<View> iterator = ViewGroupKt.getChildren(this).iterator(); iterator.hasNext(); ) {
      View tab = iterator.next();
      // Copied on each pass because the lambda needs an effectively final value, so each tab's
      // listener keeps its own index.
      int tabIndex = index;
      tab.setOnClickListener(view -> {

        if (listener != null) {
          listener.onTabSelected(tabIndex);
        }

        // The tab at index 1 does not take the selection.
        if (tabIndex != 1) {
          setSelectedTab(tabIndex);
        }

      });
      index++;
    }
    viewCache = new LinkedHashMap<>();
  }

  /**
   * Returns the cached view for id, or else calls findViewById; only non-null results are stored,
   * so an id that is not found is searched for again on every call.
   */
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

  /**
   * Selects the child at index and deselects every other child; an index outside 0 to childCount -
   * 1 leaves every tab deselected.
   */
  public final void setSelectedTab(int index) {
    int position = 0;
    for (Iterator<View> iterator = ViewGroupKt.getChildren(this).iterator(); iterator.hasNext(); ) {
      iterator.next().setSelected(position == index);
      position++;
    }
  }

  public final void expand() {
    findCachedView(ResourceIds.itemCompose).animate().rotation(0f).start();

    // Made visible before the fade-in starts, so the alpha animation can be seen after collapse
    // has left the view invisible.
    findCachedView(ResourceIds.itemSongs).setVisibility(VISIBLE);
    findCachedView(ResourceIds.itemSongs).animate().alpha(1f).start();

    findCachedView(ResourceIds.itemLibrary).setVisibility(VISIBLE);
    findCachedView(ResourceIds.itemLibrary).animate().alpha(1f).start();

    collapsed = false;
  }

  public final void collapse() {
    findCachedView(ResourceIds.itemCompose).animate().rotation(45f).start();

    // The view is hidden only in the end action, so it stays on screen while it fades; INVISIBLE
    // keeps its layout space, so the other tabs do not shift.
    findCachedView(ResourceIds.itemSongs).animate().alpha(0f).withEndAction(() -> {
      findCachedView(ResourceIds.itemSongs).setVisibility(INVISIBLE);
    }).start();

    findCachedView(ResourceIds.itemLibrary).animate().alpha(0f).withEndAction(() -> {
      findCachedView(ResourceIds.itemLibrary).setVisibility(INVISIBLE);
    }).start();

    collapsed = true;
  }

  public final void setOnTabSelectedListener(OnTabSelectedListener listener) {
    this.listener = listener;
  }

  public static final class Companion {
    private Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  public interface OnTabSelectedListener {
    void onTabSelected(int index);
  }
}
