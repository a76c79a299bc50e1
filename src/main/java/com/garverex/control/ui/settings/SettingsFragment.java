/*
 * Shows the settings screen as a list made of a user header and section rows, filled from a view
 * model that is resolved lazily, and sends each tap either to navigation or to logout. onCreate
 * registers two row delegates on an adapter field that outlives the view. onViewCreated attaches
 * that adapter to the recycler, and observeViewModel pushes each new item list into it. The header
 * and section click objects call static open helpers, which call private navigation methods.
 * Looked-up views are cached by id until the view is destroyed.
 */
package com.garverex.control.ui.settings;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import adapter.FragmentBindingDelegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.music.model.User;
import app.navigation.ResourceIds;
import app.settings.SettingsSection;
import app.settings.SettingsSectionDelegate;
import app.settings.SettingsViewModel;
import app.settings.UserHeaderDelegate;

import com.garverex.control.R;
import com.garverex.control.ui.login.LoginActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import playlist.ui.BaseSongsFragment;
import playlist.ui.PlaylistBaseViewModel;

import profile.UserProfileFragmentArgs;

public final class SettingsFragment extends BaseSongsFragment {
    /**
     * The view model is resolved on the first getViewModel call rather than at construction, and
     * no qualifier or parameters are passed to the lookup.
     */
    private final Lazy viewModel = LazyKt.lazy(new SettingsViewModelInitializer(this, null, null));

    /**
     * The adapter is held across view recreation: delegates are added to it once in onCreate, and
     * it is attached again to each new RecyclerView in onViewCreated.
     */
    private final FragmentBindingDelegate adapter = new FragmentBindingDelegate();

    /**
     * Maps a view id to its view in the current layout. findCachedView fills it lazily and
     * onDestroyView empties it, so views of a destroyed layout are not reused.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Replaces the adapter's items with the emitted list and then refreshes every row, since no
     * finer change notification is sent. A null list fails the check and throws.
     */
    private static final void applyItems(SettingsFragment settingsFragment, List list) {
        Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
        FragmentBindingDelegate fragmentBindingDelegate = settingsFragment.adapter;
        Intrinsics.checkNotNullExpressionValue(list, "it");
        fragmentBindingDelegate.setItems(list);
        settingsFragment.adapter.notifyDataSetChanged();
    }

    /**
     * Asks before logging out. The positive button runs onLogoutConfirmed, and the cancel button
     * has no listener, so it only dismisses the dialog.
     */
    private final void confirmLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.logout);
        builder.setMessage(R.string.logout_confirmation);
        builder.setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                SettingsFragment.onLogoutConfirmed(SettingsFragment.this, dialogInterface, i);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    // Stops playback, logs out and returns to the login screen.
    private static final void onLogoutConfirmed(SettingsFragment settingsFragment, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
        // Playback is stopped before logout. If there is no media controller, stopping is skipped
        // and logout still goes ahead.
        MediaControllerCompat mediaController = settingsFragment.getMediaController();
        MediaControllerCompat.TransportControls transportControls = mediaController == null ? null : mediaController.getTransportControls();
        if (transportControls != null) {
            transportControls.stop();
        }
        settingsFragment.getViewModel().logout();
        // The login screen is started before the host activity finishes, so the user lands on
        // login and back navigation cannot return here.
        settingsFragment.startActivity(new Intent(settingsFragment.getActivity(), LoginActivity.class));
        Activity activity = settingsFragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private final void navigateToAbout() {
        NavHostFragment.findNavController(this).navigate(R.id.action_settingsFragment_to_aboutFragment);
    }

    private final void navigateToActivity() {
        NavHostFragment.findNavController(this).navigate(R.id.action_global_activityFragment);
    }

    private final void navigateToDevices() {
        NavHostFragment.findNavController(this).navigate(R.id.action_settingsFragment_to_devicesFragment);
    }

    private final void navigateToHelp() {
        NavHostFragment.findNavController(this).navigate(R.id.action_settingsFragment_to_helpFragment);
    }

    private final void navigateToNotifications() {
        NavHostFragment.findNavController(this).navigate(R.id.action_settingsFragment_to_notificationsFragment);
    }

    private final void navigateToPlan() {
        NavHostFragment.findNavController(this).navigate(R.id.action_settingsFragment_to_planFragment);
    }

    private final void navigateToStorage() {
        NavHostFragment.findNavController(this).navigate(R.id.action_settingsFragment_to_storageFragment);
    }

    /**
     * Receives the tapped SettingsSection from the section delegate and maps each of the eight
     * handled sections to its open helper. Any other value is ignored.
     */
    public final class SectionClickListener extends Lambda implements Function1 {
        SectionClickListener() {
            super(1);
        }

        public final void onSectionClick(SettingsSection section) {
            Intrinsics.checkNotNullParameter(section, "it");
            switch (section) {
                case ACTIVITY:
                    SettingsFragment.openActivity(SettingsFragment.this);
                    return;
                case PLAN:
                    SettingsFragment.openPlan(SettingsFragment.this);
                    return;
                case DEVICES:
                    SettingsFragment.openDevices(SettingsFragment.this);
                    return;
                case STORAGE:
                    SettingsFragment.openStorage(SettingsFragment.this);
                    return;
                case NOTIFICATIONS:
                    SettingsFragment.openNotifications(SettingsFragment.this);
                    return;
                case ABOUT:
                    SettingsFragment.openAbout(SettingsFragment.this);
                    return;
                case HELP:
                    SettingsFragment.openHelp(SettingsFragment.this);
                    return;
                case LOGOUT:
                    SettingsFragment.openLogout(SettingsFragment.this);
                    return;
                default:
                    return;
            }
        }

        @Override
        public Object invoke(Object obj) {
            // This is the Function1 entry point. It casts the argument, so a value that is not a
            // SettingsSection throws ClassCastException, and it returns Unit for Kotlin callers.
            onSectionClick((SettingsSection) obj);
            return Unit.INSTANCE;
        }
    }

    private final void navigateToUserProfile() {
        String str;
        // Reads the current user. If there is no user or no id, the bundle stays null and the
        // profile destination opens without arguments. Otherwise the id is packed into
        // UserProfileFragmentArgs.
        User user = (User) getViewModel().getCurrentUser().getValue();
        Bundle bundle = null;
        if (user == null) {
            str = null;
        } else {
            str = user.getId();
        }
        if (str != null) {
            bundle = new UserProfileFragmentArgs.Builder(str).build().toBundle();
        }
        NavHostFragment.findNavController(this).navigate(R.id.action_global_userProfileFragment, bundle);
    }

    /**
     * The static helpers give the click classes one entry point per action, and each helper only
     * forwards to its private method.
     */
    public static final void openAbout(SettingsFragment settingsFragment) {
        settingsFragment.navigateToAbout();
    }

    public static final void openActivity(SettingsFragment settingsFragment) {
        settingsFragment.navigateToActivity();
    }

    public static final void openDevices(SettingsFragment settingsFragment) {
        settingsFragment.navigateToDevices();
    }

    public static final void openHelp(SettingsFragment settingsFragment) {
        settingsFragment.navigateToHelp();
    }

    public static final void openLogout(SettingsFragment settingsFragment) {
        settingsFragment.confirmLogout();
    }

    public static final void openNotifications(SettingsFragment settingsFragment) {
        settingsFragment.navigateToNotifications();
    }

    public static final void openPlan(SettingsFragment settingsFragment) {
        settingsFragment.navigateToPlan();
    }

    public static final void openStorage(SettingsFragment settingsFragment) {
        settingsFragment.navigateToStorage();
    }

    public static final void openUserProfile(SettingsFragment settingsFragment) {
        settingsFragment.navigateToUserProfile();
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // After the base setup, the field adapter is attached to the recycler with a vertical
        // LinearLayoutManager, so the rows show whatever items the adapter already holds.
        super.onViewCreated(view, bundle);
        ((RecyclerView) findCachedView(ResourceIds.recyclerView)).setAdapter(this.adapter);
        ((RecyclerView) findCachedView(ResourceIds.recyclerView)).setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected int getTopInset() {
        // Content starts below both the status bar and the toolbar. For example, a 24 px status
        // bar plus a 56 px toolbar gives an inset of 80 px.
        return getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.toolbar_height);
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        SettingsFragment fragment = this;
        // Each emitted list goes through applyItems, which is called with this fragment captured
        // by the lambda.
        getViewModel().getItems().observe(this, list -> applyItems(fragment, list));
    }

    @Override
    protected SettingsViewModel getViewModel() {
        // The first call runs SettingsViewModelInitializer, and later calls return the same
        // instance.
        return (SettingsViewModel) this.viewModel.getValue();
    }

    public final class HeaderClickListener extends Lambda implements Function0 {
        HeaderClickListener() {
            super(0);
        }

        public final void onHeaderClick() {
            SettingsFragment.openUserProfile(SettingsFragment.this);
        }

        @Override
        public Object invoke() {
            onHeaderClick();
            return Unit.INSTANCE;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Delegates are registered once per fragment instance, before any view exists.
        this.adapter.addDelegate(new UserHeaderDelegate(new HeaderClickListener()));
        this.adapter.addDelegate(new SettingsSectionDelegate(new SectionClickListener()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_settings, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache after the base teardown drops the views of the destroyed layout, so
        // the next findCachedView call looks them up in the new view.
        clearViewCache();
    }

    @Override
    public void onSongIdChanged(String songId) {
        // The song id is only null-checked, and nothing on this screen reacts to it.
        Intrinsics.checkNotNullParameter(songId, "songId");
    }

    @Override
    public PlaylistBaseViewModel getSongsViewModel() {
        // The base song fragment gets the same settings view model instance.
        return getViewModel();
    }

    // Looks up a view of the fragment's layout by id and caches it.
    public View findCachedView(int i) {
        // Example: the first call for the recycler id misses the map, finds the view under
        // getView() and stores it, and later calls return the stored view. With no view yet, or an
        // id absent from the layout, it returns null and stores nothing, so the lookup is retried
        // next time.
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View root = getView();
            view = root == null ? null : root.findViewById(i);
            if (view != null) {
                map.put(Integer.valueOf(i), view);
            }
        }
        return view;
    }
}
