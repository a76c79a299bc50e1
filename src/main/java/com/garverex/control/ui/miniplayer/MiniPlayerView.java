/*
 * Compact player view inflated from view_mini_player that shows a track title and an artist in two
 * text views reached through the findCachedView cache.
 */
package com.garverex.control.ui.miniplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.navigation.ResourceIds;

import com.garverex.control.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MiniPlayerView extends FrameLayout {
  public Map<Integer, View> viewCache;

  public MiniPlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.view_mini_player, this, true);
    viewCache = new LinkedHashMap<>();
  }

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
   * The view under ResourceIds.txtTitle must be a TextView, or the cast throws.
   */
  public final void setTitle(String title) {
    ((TextView) findCachedView(ResourceIds.txtTitle)).setText(title);
  }

  public final void setArtist(String artist) {
    ((TextView) findCachedView(ResourceIds.txtArtist)).setText(artist);
    // A null or empty artist hides the line with GONE, so it takes no layout space; any other
    // value shows it again.
    findCachedView(ResourceIds.txtArtist).setVisibility(artist == null || artist.length() == 0 ? GONE : VISIBLE);
  }
}
