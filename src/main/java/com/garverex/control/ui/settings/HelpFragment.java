/*
 * Shows the help list and turns a tapped SettingsAction into a confirmation dialog, a navigation
 * step or a view intent for a fixed address. onCreate registers a SettingsActionDelegate whose
 * handler dispatches on the action, then loads the view model's categories into the adapter.
 * onViewCreated attaches that adapter and a vertical LinearLayoutManager to the list. The view
 * model is resolved lazily from Koin's root scope through HelpViewModelInitializer, and the cache
 * of found views is emptied in onDestroyView.
 */
package com.garverex.control.ui.settings;

import adapter.FragmentBindingDelegate;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.navigation.fragment.FragmentKt;

import com.garverex.control.R;

import app.settings.HelpViewModel;
import app.settings.SettingsAction;
import app.settings.SettingsActionDelegate;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import app.navigation.ResourceIds;
import org.koin.core.qualifier.Qualifier;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.base.BaseFragment;

public final class HelpFragment extends BaseFragment {
    /**
     * Resolved on the first getValue, which here is the getViewModel call in onCreate, and reused
     * after that. The null qualifier and null parameters ask Koin for the default HelpViewModel
     * definition.
     */
    private final Lazy viewModel$delegate = LazyKt.lazy(new HelpViewModelInitializer((ComponentCallbacks)this, (Qualifier)null, (kotlin.jvm.functions.Function0)null));
    /**
     * Created with the fragment, so it outlives each view. onCreate fills it, and each
     * onViewCreated attaches it to the new list.
     */
    private final FragmentBindingDelegate settingsAdapter = new FragmentBindingDelegate();
    public Map<Integer, View> viewCache = new LinkedHashMap();


    public HelpFragment() {
        super(0, 1, (DefaultConstructorMarker)null);
    }

    private final void navigateToFeedback() {
        FragmentKt.findNavController(this).navigate(R.id.action_helpFragment_to_feedbackFragment);
    }

    /**
     * Asks for confirmation before clearing the cache. Only the positive button calls the view
     * model; cancel just closes the dialog. getContext must be non-null, so this must run while
     * the fragment is attached, or checkNotNull throws.
     */
    private final void showClearCacheDialog() {
        Context ctx = this.getContext();
        Intrinsics.checkNotNull(ctx);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.clear_cache);
        builder.setMessage(this.getString(R.string.clear_cache_confirmation));
        builder.setPositiveButton(R.string.clear_cache, (DialogInterface.OnClickListener)(new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int which) {
                HelpFragment.this.getViewModel().clearCache();
            }
        }));

        builder.setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null);
        AlertDialog dialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
        // The dialog's buttons exist only once it is shown, so the negative button's text color is
        // set in the show listener rather than on the builder.
        dialog.setOnShowListener((DialogInterface.OnShowListener) (dialogx -> {
            Button button = dialog.getButton(-2);
            button.setTextColor(-1);
        }));

        dialog.show();
    }

    /**
     * Works the same way as the cache dialog, except that the positive button clears the search
     * history.
     */
    private final void showClearHistoryDialog() {
        Context ctx = this.getContext();
        Intrinsics.checkNotNull(ctx);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.clear_search_history);
        builder.setMessage(this.getString(R.string.clear_search_confirmation));
        builder.setPositiveButton(R.string.clear_history, (DialogInterface.OnClickListener) (new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int which) {
                HelpFragment.this.getViewModel().clearSearchHistory();
            }
        }));

        builder.setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener)null);
        AlertDialog dialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
        dialog.setOnShowListener((DialogInterface.OnShowListener)(dialogx -> {
            Button button = dialog.getButton(-2);
            button.setTextColor(-1);
        }));

        dialog.show();
    }

    /**
     * startActivity throws if no installed app handles this view intent, and nothing here catches
     * that exception; the terms link below works the same way.
     */
    private final void launchPrivacyPolicy() {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://legal.example/privacy"));
        this.startActivity(intent);
    }

    private final void launchTerms() {
        Intent intent = new Intent("android.intent.action.VIEW",Uri.parse("https://legal.example/terms"));
        this.startActivity(intent);
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // findCachedView can find the list here, because getView already returns the view built by
        // onCreateView. The second lookup is served from the cache.
        RecyclerView settingsList = (RecyclerView)this.findCachedView(ResourceIds.helpList);
        settingsList.setAdapter(this.settingsAdapter);
        settingsList = (RecyclerView)this.findCachedView(ResourceIds.helpList);
        settingsList.setLayoutManager(new LinearLayoutManager(this.getContext()));
    }

    /**
     * Returns the view with the given id and caches each hit. It returns null, and caches nothing,
     * when there is no view yet or the id isn't found.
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
                }else
                    view = null;
            }else
                view = null;
        }
        return (View)view;
    }

    @Override
    protected HelpViewModel getViewModel() {
        return (HelpViewModel)this.viewModel$delegate.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extends Lambda with arity 1 so it can be passed where a Kotlin Function1 is expected.
        // invoke casts its argument to SettingsAction and returns Unit.
        final class SettingsActionHandler extends Lambda implements Function1 {
            SettingsActionHandler() { super(1);}
            public final void handleAction(SettingsAction settingsAction) {
                Intrinsics.checkNotNullParameter(settingsAction, "it");
                // Each listed action maps to one response. A value without a case falls through
                // the switch and does nothing.
                switch (settingsAction){
                    case CLEAR_SEARCH:
                        HelpFragment.this.showClearHistoryDialog();
                        break;
                    case CLEAR_CACHE:
                        HelpFragment.this.showClearCacheDialog();
                        break;
                    case SEND_FEEDBACK:
                        HelpFragment.this.navigateToFeedback();
                        break;
                    case PRIVACY_POLICY:
                        HelpFragment.this.launchPrivacyPolicy();
                        break;
                    case TOS:
                        HelpFragment.this.launchTerms();
                        break;
                }
            }
            @Override
            public Object invoke(Object param1) {
                this.handleAction((SettingsAction)param1);
                return Unit.INSTANCE;
            }
        }
        // onCreate runs before onCreateView and onViewCreated, so the delegate is registered and
        // the items are loaded before the list takes the adapter.
        this.settingsAdapter.addDelegate(new SettingsActionDelegate(new SettingsActionHandler()));
        settingsAdapter.setItems(getViewModel().getCategories());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
