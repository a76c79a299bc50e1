/*
 * Activity whose content comes from createFragment, which returns a new UserSongsFragment each
 * time the base activity asks for one.
 */
package com.garverex.control.ui.profile.songs;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UserSongsActivity extends BaseActivity {
  public Map<Integer, View> viewCache = new LinkedHashMap();

  @Override
  protected Fragment createFragment() {
    return new UserSongsFragment();
  }
}
