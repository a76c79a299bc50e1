/*
 * Shows the home screen as tabbed pages in a ViewPager paired with a TabLayout, taking the tabs
 * from a HomeViewModel that Koin resolves lazily. onViewCreated builds the pager and makes the
 * empty view start an upload in MainActivity. observeViewModel then switches between the empty
 * view and the pager with its tabs, based on the item count in each UI state. View lookups go
 * through an id cache that onDestroyView empties.
 */
package com.garverex.control.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseFragment;

import com.google.android.material.tabs.TabLayout;
import com.garverex.control.ui.main.MainActivity;

import home.HomePagerAdapter;
import home.HomeViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.navigation.ResourceIds;
import com.garverex.control.R;

import app.music.ui.HomeUiState;

import app.util.TabLayoutUtils;

public final class HomeFragment extends BaseFragment {
    private final Lazy viewModelLazy = LazyKt.lazy(new HomeViewModelInit(this, null, null));
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public HomeFragment() {
        super(0, 1, null);
    }

    /**
     * Requires an attached context; the not-null check throws if there is none. The child fragment
     * manager nests the page fragments under this fragment. Tabs are given to the adapter before
     * it is attached, and setupWithViewPager runs after that, so TabLayout builds its tabs from
     * the adapter's pages. The margin is applied last, once those tabs exist.
     */
    private final void setupViewPager() {
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        Intrinsics.checkNotNullExpressionValue(context, "context!!");
        FragmentManager manager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(manager, "childFragmentManager");
        HomePagerAdapter pagerAdapter = new HomePagerAdapter(context, manager);
        pagerAdapter.setTabs(getViewModel().getTabs());
        int viewPagerId = ResourceIds.viewPager;
        ((ViewPager) findCachedViewById(viewPagerId)).setAdapter(pagerAdapter);
        int tabsId = ResourceIds.tabs;
        ((TabLayout) findCachedViewById(tabsId)).setupWithViewPager((ViewPager) findCachedViewById(viewPagerId));
        // The margin is read in pixels from a dimension resource, so it scales with screen
        // density.
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.tab_margin);
        TabLayout layout = (TabLayout) findCachedViewById(tabsId);
        Intrinsics.checkNotNullExpressionValue(layout, "tabs");
        TabLayoutUtils.setTabMargin(layout, dimensionPixelSize);
    }

    /**
     * Acts only when the host is MainActivity; under any other host the click does nothing.
     */
    private static final void onEmptyClick(HomeFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        FragmentActivity fragmentActivity = fragment.getActivity();
        MainActivity activity;
        if (fragmentActivity instanceof MainActivity) {
            activity = (MainActivity) fragmentActivity;
        } else {
            activity = null;
        }
        if (activity != null) {
            activity.onUploadClick();
        }
    }

    /**
     * Either the empty view or the pager and tab container is shown, never both. With an item
     * count of 0, the empty view is VISIBLE (0) and the pager and tabsContainer are GONE (8). With
     * a count of 5, the empty view is GONE and the other two are VISIBLE.
     */
    private static final void onUiStateChanged(HomeFragment fragment, HomeUiState state) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        View view = (LinearLayout) fragment.findCachedViewById(ResourceIds.empty);
        Intrinsics.checkNotNullExpressionValue(view, "empty");
        view.setVisibility((state.getItemCount() == 0 ? 1 : 0) != 0 ? 0 : 8);
        View view1 = (ViewPager) fragment.findCachedViewById(ResourceIds.viewPager);
        Intrinsics.checkNotNullExpressionValue(view1, "viewPager");
        view1.setVisibility((state.getItemCount() > 0 ? 1 : 0) != 0 ? 0 : 8);
        View view2 = (FrameLayout) fragment.findCachedViewById(ResourceIds.tabsContainer);
        Intrinsics.checkNotNullExpressionValue(view2, "tabsContainer");
        // The inverted test resolves to the same rule as the pager: visible only when the count is
        // above 0.
        view2.setVisibility((state.getItemCount() <= 0 ? 0 : 1) == 0 ? 8 : 0);
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Runs after super.onViewCreated because setup looks views up in the created root.
        setupViewPager();
        HomeFragment fragment = this;
        ((LinearLayout) findCachedViewById(ResourceIds.empty)).setOnClickListener(view1 -> onEmptyClick(fragment, view1));
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        HomeFragment fragment = this;
        // Using the view's lifecycle owner stops updates at onDestroyView, matching the lifetime
        // of the cached views the handler touches.
        getViewModel().getUiState().observe(getViewLifecycleOwner(), state -> onUiStateChanged(fragment, state));
    }

    // Looks a view up in the fragment's root view and caches it by id.
    public View findCachedViewById(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        // Only hits are cached, so a missed id is retried later. The method returns null whenever
        // the fragment has no root view.
        View view = viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView != null) {
                view = rootView.findViewById(id);
                if (view != null) {
                    viewCache.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    @Override
    protected HomeViewModel getViewModel() {
        // The first call makes Koin resolve the view model; later calls return the same instance.
        return (HomeViewModel) viewModelLazy.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_home, group, false);
    }

    @Override
    public void onDestroyView() {
        // Clears cached views after super.onDestroyView so a new view is looked up afresh.
        super.onDestroyView();
        clearViewCache();
    }
}
