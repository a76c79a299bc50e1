/*
 * A zero-argument Kotlin function that fetches an ActivityViewModel from the Koin root scope of
 * the given component, using the stored qualifier and parameter supplier. Used with a lazy holder,
 * the lookup runs on the first invoke.
 */
package com.garverex.control.ui.activity;

import android.content.ComponentCallbacks;

import activity.ActivityViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

/** Provides [ActivityViewModel] to Fragment. */
public final class ActivityViewModelProvider extends Lambda<ActivityViewModel> implements Function0<ActivityViewModel> {

    public ActivityViewModelProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final ActivityViewModel invoke() {
        // Each invoke performs a fresh lookup, and whether the same instance comes back depends on
        // how the definition is registered in Koin.
        return (ActivityViewModel) ComponentCallbackExtKt.getKoin(callbacks).getRootScope().get(Reflection.getOrCreateKotlinClass(ActivityViewModel.class), qualifier, parameters);
    }

    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;
}
