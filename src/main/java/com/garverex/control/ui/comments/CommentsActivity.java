/*
 * Supplies a new CommentsFragment from this activity's createFragment override, the hook that
 * BaseActivity declares for the screen's fragment.
 */
package com.garverex.control.ui.comments;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;

import app.comment.ui.CommentsFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CommentsActivity extends BaseActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected Fragment createFragment() {
        return new CommentsFragment();
    }
}
