/*
 * Shows the app's about screen and fills a text view with the installed version name and long
 * version code. onCreateView inflates the layout. onViewCreated reads the package info and finds
 * the text view through findCachedView. onDestroyView empties the view cache, so views from a
 * destroyed layout are not returned after the view is recreated.
 */
package com.garverex.control.ui.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garverex.control.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.navigation.ResourceIds;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.pm.PackageInfoCompat;

public final class AboutFragment extends Fragment {
    public Map<Integer, View> viewCache = new LinkedHashMap();

    public AboutFragment() {
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Returns the view with the given id and caches each hit by id. It returns null when the
     * fragment has no view yet or the id isn't found, and it never caches such misses, so a later
     * call searches again.
     */
    public View findCachedView(int id) {
        Map cache = this.viewCache;
        Integer key = id;
        Object view = cache.get(key);
        if (view == null) {
            View root = this.getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    cache.put(key, view);
                }
                else
                    view = null;
            }
            else {
                view = null;
            }
        }

        return (View)view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        try {
            PackageManager packageManager = view.getContext().getPackageManager();
            String packageName = view.getContext().getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName,0);
            String versionName = (packageInfo == null ?null : packageInfo.versionName);
            // If the package info were null, both values would be null, and the formatted text
            // would show the word null in their place, because String.valueOf turns a null Long
            // into that text.
            Long versionCode = (packageInfo != null ?Long.valueOf(PackageInfoCompat.getLongVersionCode(packageInfo)) : null);
            TextView versionTextView = (TextView)this.findCachedView(ResourceIds.versionText);
            versionTextView.setText(this.getString(R.string.app_version, versionName, String.valueOf(versionCode)));
        }
        catch (PackageManager.NameNotFoundException e) {
            // Only a missing package is caught here; the text then stays as the layout defines it.
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache here drops views of the old layout, so a later findCachedView
        // searches the next layout afresh.
        this.clearViewCache();
    }
}
