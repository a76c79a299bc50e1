package app.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.c_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.w_2;

import java.util.LinkedHashMap;
import java.util.Map;

import md.Intrinsics;

/**
 * Hosts a single fragment from createFragment in android.R.id.content.
 */
public abstract class BaseActivity extends c_2 {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    protected abstract Fragment createFragment();

    @Override
    public void onBackPressed() {
        Fragment fragment = u().d0(android.R.id.content);
        // The fragment gets the back press first if it implements BackPressHandler. Returning true
        // consumes it.
        if (!(fragment instanceof BackPressHandler) || !((BackPressHandler) fragment).handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would duplicate it.
        if (savedInstanceState == null) {
            w_2 transaction = u().k();
            Intrinsics.d(transaction, "supportFragmentManager.beginTransaction()");
            Fragment fragment = createFragment();
            if (getIntent() != null) {
                // Intent extras become the fragment's arguments and may be null.
                fragment.x1(getIntent().getExtras());
            }
            transaction.b(android.R.id.content, fragment);
            transaction.i();
        }
    }
}
