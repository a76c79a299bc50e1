/*
 * Supplies a new EditProfileFragment from this activity's createFragment override, the hook that
 * BaseActivity declares for the screen's fragment.
 */
package com.garverex.control.ui.editprofile;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;

import editprofile.EditProfileFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EditProfileActivity extends BaseActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected Fragment createFragment() {
        return new EditProfileFragment();
    }
}
