/*
 * Supplies a MoveFolderFragment as this activity's fragment and closes the activity when the
 * toolbar's home button is pressed.
 */
package com.garverex.control.ui.folder.folderpicker;

import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;

import app.folder.move.MoveFolderFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FolderPickerActivity extends BaseActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected Fragment createFragment() {
        return new MoveFolderFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        boolean handled;
        // The home/up item finishes this activity directly and reports the event as handled. Every
        // other item is passed to the superclass, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
