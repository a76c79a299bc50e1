/*
 * Hosts a PlanListFragment: createFragment hands BaseActivity a new instance on each call, and
 * viewCache starts as an empty ordered map.
 */
package com.garverex.control.ui.plans;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import ui.planlist.PlanListFragment;

public final class PlanListActivity extends BaseActivity {
  public Map<Integer, View> viewCache;

  public PlanListActivity() {
    viewCache = new LinkedHashMap<>();
  }

  @Override
  protected Fragment createFragment() {
    return new PlanListFragment();
  }
}
