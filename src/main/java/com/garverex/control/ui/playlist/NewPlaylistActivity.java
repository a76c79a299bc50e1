/*
 * Hosts a NewPlaylistFragment: createFragment gives BaseActivity a new instance on each call, and
 * viewCache starts as an empty ordered map.
 */
package com.garverex.control.ui.playlist;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import playlist.ui.NewPlaylistFragment;

public final class NewPlaylistActivity extends BaseActivity {
  public Map<Integer, View> viewCache;

  public NewPlaylistActivity() {
    viewCache = new LinkedHashMap<>();
  }

  @Override
  protected Fragment createFragment() {
    return new NewPlaylistFragment();
  }
}
