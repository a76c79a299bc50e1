/*
 * Hosts a RenamePlaylistFragment: createFragment returns a new instance to BaseActivity on each
 * call, and viewCache starts as an empty ordered map.
 */
package com.garverex.control.ui.playlist;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import playlist.ui.RenamePlaylistFragment;

public final class RenamePlaylistActivity extends BaseActivity {
  public Map<Integer, View> viewCache;

  public RenamePlaylistActivity() {
    viewCache = new LinkedHashMap<>();
  }

  @Override
  protected Fragment createFragment() {
    return new RenamePlaylistFragment();
  }
}
