/*
 * Serves as the Function0 initializer for a Kotlin Lazy. When invoked, it gets Koin from the
 * stored component callbacks and asks the root scope for a HomeViewModel, passing the stored
 * qualifier and parameters unchanged. Because the arguments are captured at construction,
 * resolution waits until the Lazy is first read.
 */
package com.garverex.control.ui.home;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;

import home.HomeViewModel;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

public final class HomeViewModelInit extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public HomeViewModelInit(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        // An arity of 0 matches the Function0 contract.
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        ComponentCallbacks callbacks = this.callbacks;
        Qualifier qualifier = this.qualifier;
        Function0 parameters = this.parameters;
        return ComponentCallbackExtKt.getKoin(callbacks).getRootScope().get(Reflection.getOrCreateKotlinClass(HomeViewModel.class), qualifier, parameters);
    }
}
