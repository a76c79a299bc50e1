/*
 * Supplies a new NewFolderFragment from this activity's createFragment override, the hook that
 * BaseActivity declares for the screen's fragment.
 */
package com.garverex.control.ui.folder.newfolder;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import ui.folder.newfolder.NewFolderFragment;

public final class NewFolderActivity extends BaseActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected Fragment createFragment() {
        return new NewFolderFragment();
    }
}
