/*
 * Supplies the HelpViewModel for a lazy property. When invoked, it gets the Koin instance from the
 * stored component callbacks and asks the root scope for a HelpViewModel using the stored
 * qualifier and parameters. It stores its three arguments unchanged and repeats the lookup on
 * every invoke call, so caching is left to the Lazy that wraps it.
 */
package com.garverex.control.ui.settings;

import android.content.ComponentCallbacks;

import org.koin.core.qualifier.Qualifier;

import app.settings.HelpViewModel;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;

public final class HelpViewModelInitializer extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public HelpViewModelInitializer(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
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
        // The class is passed as a Kotlin class reference because the root scope's get takes a
        // KClass.
        return ComponentCallbackExtKt.getKoin(callbacks).getRootScope()
                .get(Reflection.getOrCreateKotlinClass(HelpViewModel.class), qualifier, parameters);
    }
}
