/*
 * Hosts one fragment, made by the subclass in createFragment, in the window's content container
 * and sends back presses to it first. On a fresh start the intent extras become that fragment's
 * arguments.
 */
package app.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseActivity extends AppCompatActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    protected abstract Fragment createFragment();

    /**
     * The fragment in the content container gets the back press first when it implements
     * BackPressHandler. The default handling runs only when it does not implement it or its
     * onBackPressed returns false.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (!(fragment instanceof BackPressHandler) || !((BackPressHandler) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With saved state the fragment manager restores the fragment itself, so adding it here as
        // well would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
            Fragment fragment = createFragment();
            if (getIntent() != null) {
                fragment.setArguments(getIntent().getExtras());
            }
            transaction.add(android.R.id.content, fragment);
            transaction.commit();
        }
    }
}
