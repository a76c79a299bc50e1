/*
 * Backs the Lazy in DevicesFragment. It stores the owner, qualifier and parameter function, and
 * invoke uses them to fetch an AccountService from the owner's Koin root scope on the fragment's
 * first getViewModel call.
 */
package com.garverex.control.ui.settings.devices;

import android.content.ComponentCallbacks;

import jc.AccountService;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.android.ext.android.ComponentCallbackExtKt;

public final class DevicesViewModelInitializer extends Lambda implements Function0 {
    final ComponentCallbacks owner;
    final Qualifier qualifierArg;
    final Function0 parametersArg;

    public DevicesViewModelInitializer(ComponentCallbacks _owner, Qualifier qualifier, Function0 function0) {
        super(0);
        owner = _owner;
        qualifierArg = qualifier;
        parametersArg = function0;
    }

    // Resolves the view model from the dependency container.
    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = owner;
        Qualifier qualifier = qualifierArg;
        Function0 function0 = parametersArg;
        // Follows the same root-scope lookup as the settings initializer, keyed on AccountService
        // with the stored qualifier and parameters.
        return ComponentCallbackExtKt.getKoin(componentCallbacks).getRootScope().get(Reflection.getOrCreateKotlinClass(AccountService.class), qualifier, function0);
    }
}
