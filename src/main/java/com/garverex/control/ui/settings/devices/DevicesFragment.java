/*
 * Shows the device list with a loading view, driven by an AccountService that is obtained lazily
 * from Koin. onCreate adds a DeviceViewBinder delegate to an adapter field kept across views.
 * onViewCreated attaches the adapter to the recycler and wires the loading view's retry to reload.
 * observeViewModel feeds device lists into the adapter and loading states into the loading view,
 * and views are cached by id until the view is destroyed.
 */
package com.garverex.control.ui.settings.devices;

import adapter.FragmentBindingDelegate;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.navigation.ResourceIds;

import com.garverex.control.R;
import com.garverex.control.ui.LoadingView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jc.AccountService;
import jc.DeviceViewBinder;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DevicesFragment extends BaseFragment {
    private final Lazy viewModel = LazyKt.lazy(new DevicesViewModelInitializer(this, null, null));

    private final FragmentBindingDelegate adapter = new FragmentBindingDelegate();

    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Swaps in the new device list and refreshes every row. A null list fails the check and
     * throws.
     */
    private static final void applyDevices(DevicesFragment devicesFragment, List list) {
        Intrinsics.checkNotNullParameter(devicesFragment, "this$0");
        FragmentBindingDelegate fragmentBindingDelegate = devicesFragment.adapter;
        Intrinsics.checkNotNullExpressionValue(list, "it");
        fragmentBindingDelegate.setItems(list);
        devicesFragment.adapter.notifyDataSetChanged();
    }

    /**
     * Passes each emitted state to the loading view found through the cache.
     */
    private static final void applyLoadingState(DevicesFragment devicesFragment, LoadingView.LoadingState loadingState) {
        Intrinsics.checkNotNullParameter(devicesFragment, "this$0");
        ((LoadingView) devicesFragment.findCachedView(ResourceIds.loadingView)).setState(loadingState);
    }

    public DevicesFragment() {
        super(0, 1, null);
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Retry runs RetryListener, which calls reload on the view model, so new device lists and
        // states arrive through the observers.
        super.onViewCreated(view, bundle);
        ((RecyclerView) findCachedView(ResourceIds.recyclerView)).setAdapter(this.adapter);
        ((RecyclerView) findCachedView(ResourceIds.recyclerView)).setLayoutManager(new LinearLayoutManager(getContext()));
        ((LoadingView) findCachedView(ResourceIds.loadingView)).setOnRetry(new RetryListener());
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        DevicesFragment fragment = this;
        getViewModel().getDevices().observe(this, list -> applyDevices(fragment, list));
        // Lists and states are two separate streams: lists update the rows and states update the
        // loading view, so either can change without the other.
        getViewModel().getLoadingState().observe(this, loadingState -> applyLoadingState(fragment, loadingState));
    }

    @Override
    protected AccountService getViewModel() {
        return (AccountService) this.viewModel.getValue();
    }

    public final class RetryListener extends Lambda implements Function0 {
        RetryListener() {
            super(0);
        }

        public final void onRetry() {
            DevicesFragment.this.getViewModel().reload();
        }

        @Override
        public Object invoke() {
            onRetry();
            return Unit.INSTANCE;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered once per instance, since the adapter outlives each view.
        this.adapter.addDelegate(new DeviceViewBinder());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_devices, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the views of the destroyed layout so the next lookup searches the new view.
        clearViewCache();
    }

    // Looks up a view of the fragment's layout by id and caches it.
    public View findCachedView(int i) {
        // On a miss it looks under getView() and caches only a view it finds. With no view it
        // returns null and caches nothing.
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
