/*
 * Hosts a PlaylistPickerFragment: createFragment returns a new instance on each call for
 * BaseActivity, and viewCache starts out as an empty ordered map.
 */
package com.garverex.control.ui.picker;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import app.picker.PlaylistPickerFragment;

public final class PlaylistPickerActivity extends BaseActivity {
  public Map<Integer, View> viewCache;

  public PlaylistPickerActivity() {
    viewCache = new LinkedHashMap<>();
  }

  @Override
  protected Fragment createFragment() {
    return new PlaylistPickerFragment();
  }
}
