/*
 * Activity that hosts the login navigation. onCreate sets the toolbar as the action bar with a
 * custom back arrow and no title. It sends both the toolbar arrow and the system up action to the
 * NavController's navigateUp, and it listens for destination changes to toggle the up arrow and
 * the skip button. Back presses and skip clicks both take the nav host's first child fragment as
 * the current screen. They hand control to it when it is a BackPressHandler or an
 * ArtistAvatarFragment, respectively. View lookups go through findCachedView, which memoises
 * findViewById results.
 */
package com.garverex.control.ui.login;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garverex.control.R;
import com.garverex.control.ui.login.onboarding.ArtistAvatarFragment;

import java.util.List;

import app.base.BackPressHandler;

import app.navigation.ResourceIds;

/**
 * Hosts the login navigation graph together with a toolbar and a skip button.
 */
public final class LoginActivity extends AppCompatActivity {

    /**
     * Maps view ids to views already found; filled lazily by findCachedView and never cleared in
     * this class, so entries live as long as the activity.
     */
    public java.util.Map<Integer, android.view.View> viewCache = new java.util.LinkedHashMap<>();

    /**
     * Makes the toolbar's arrow behave exactly like the system up action.
     */
    private static void onNavigationClick(LoginActivity this_, android.view.View it) {
        this_.onSupportNavigateUp();
    }

    /**
     * Hides the up arrow on the welcome screen and shows the skip button
     * only on the artist artwork screen.
     */
    private static void onDestinationChanged(LoginActivity this_, androidx.navigation.NavController controller, androidx.navigation.NavDestination destination, android.os.Bundle args) {
        androidx.appcompat.app.ActionBar ab = this_.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(destination.getId() != R.id.welcomeFragment);
        }
        android.widget.TextView skip = (android.widget.TextView) this_.findCachedView(ResourceIds.btnSkip);
        // Every destination other than artistArtworkFragment hides the button with GONE, so it
        // takes no layout space there.
        skip.setVisibility(destination.getId() == R.id.artistArtworkFragment ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /**
     * Skip only acts when the current child fragment is an ArtistAvatarFragment; on any other
     * screen the click does nothing.
     */
    private static void onSkipClicked(LoginActivity this_, android.view.View v) {
        Fragment fragment = this_.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Object current = null;
        if (fragment != null) {
            FragmentManager manager = fragment.getChildFragmentManager();
            if (manager != null) {
                List<Fragment> children = manager.getFragments();
                if (children != null) {
                    // Index 0 of the nav host's child fragments is treated as the screen currently
                    // shown.
                    current = children.get(0);
                }
            }
        }
        if (current instanceof ArtistAvatarFragment) {
            ((ArtistAvatarFragment) current).finishActivity();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns navigateUp's result, which is false when there is no destination above the
        // current one.
        return androidx.navigation.Navigation.findNavController(this, R.id.nav_host_fragment).navigateUp();
    }

    /** Returns the view with the given id, caching it after the first lookup. */
    public android.view.View findCachedView(int i2) {
        // On a miss the lookup falls back to findViewById; a found view is stored, but a null
        // result is not, so an absent id is searched again on every call.
        java.util.Map<Integer, android.view.View> map = viewCache;
        android.view.View view = map.get(i2);
        if (view == null) {
            android.view.View viewFindViewById = findViewById(i2);
            view = null;
            if (viewFindViewById != null) {
                map.put(i2, viewFindViewById);
                view = viewFindViewById;
            }
        }
        return view;
    }

    /**
     * Forwards to super unless the current fragment of the nav host
     * handles the back press itself.
     */
    @Override
    public void onBackPressed() {
        Object current = null;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (fragment != null) {
            FragmentManager manager = fragment.getChildFragmentManager();
            if (manager != null) {
                List<Fragment> children = manager.getFragments();
                if (children != null) {
                    current = children.get(0);
                }
            }
        }
        // Super runs unless the current fragment is a BackPressHandler whose onBackPressed
        // returns true. Returning true consumes the press.
        if (!(current instanceof BackPressHandler) || !((BackPressHandler) current).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(android.os.Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before any findCachedView call, because lookups search this
        // content view.
        setContentView(R.layout.activity_login);

        // The toolbar has to become the support action bar before getSupportActionBar is read
        // below, or that call would not return this toolbar's bar.
        setSupportActionBar((androidx.appcompat.widget.Toolbar) findCachedView(ResourceIds.toolbar));
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }

        ((androidx.appcompat.widget.Toolbar) findCachedView(ResourceIds.toolbar)).setNavigationOnClickListener(clicked -> onNavigationClick(this, clicked));

        // Adding the listener also reports the current destination right away, so the up arrow and
        // skip button start in the correct state.
        androidx.navigation.Navigation.findNavController(this, R.id.nav_host_fragment).addOnDestinationChangedListener((controller, destination, args) -> onDestinationChanged(this, controller, destination, args));

        ((android.widget.TextView) findCachedView(ResourceIds.btnSkip)).setOnClickListener(clicked -> onSkipClicked(this, clicked));
    }
}
