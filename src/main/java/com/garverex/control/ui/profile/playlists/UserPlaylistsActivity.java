package com.garverex.control.ui.profile.playlists;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Screen whose whole content is the UserPlaylistsFragment made by createFragment.
 */
public final class UserPlaylistsActivity extends BaseActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap();

    @Override
    protected Fragment createFragment() {
        return new UserPlaylistsFragment();
    }
}
