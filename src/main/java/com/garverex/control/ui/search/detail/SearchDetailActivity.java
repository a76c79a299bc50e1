/*
 * Hosts the search detail screen by supplying a new SearchFragment from createFragment, and keeps
 * a static companion instance that has no members beyond its constructors.
 */
package com.garverex.control.ui.search.detail;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.search2.SearchFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import app.base.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SearchDetailActivity extends BaseActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap();
    public static final SearchDetailActivity.Companion companion;

    public SearchDetailActivity() {
    }

    @Override
    protected Fragment createFragment() {
        return (Fragment)(new SearchFragment());
    }

    static {
        // The companion is created once, when the class loads. Its public constructor ignores the
        // marker argument and forwards to the private one.
        companion = new SearchDetailActivity.Companion((DefaultConstructorMarker)null);
    }
    public static final class Companion{
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructor) { this();}
    }
}
