/*
 * Function object handed to Kotlin's lazy by LoginFragment. When invoked, it gets Koin from the
 * stored component callbacks, which is the fragment. It then fetches a LoginViewModel from the
 * root scope using the stored qualifier and parameter supplier.
 */
package com.garverex.control.ui.login.login;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.qualifier.Qualifier;

import app.login.LoginViewModel;

/**
 * Resolves the {@link LoginViewModel} from the dependency container on first access.
 */
public final class LoginViewModelProvider extends Lambda<LoginViewModel> implements Function0<LoginViewModel> {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0<DefinitionParameters> parameters;

    public LoginViewModelProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0<DefinitionParameters> parameters) {
        // super(0) declares the function's arity: invoke takes no arguments.
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final LoginViewModel invoke() {
        ComponentCallbacks callbacks = this.callbacks;
        Qualifier qualifier = this.qualifier;
        Function0<DefinitionParameters> parameters = this.parameters;
        // Each invoke performs a fresh container lookup, and the Lazy wrapper in LoginFragment
        // ensures this runs only once per fragment instance.
        return ComponentCallbackExtKt.getKoin(callbacks).getRootScope().get(Reflection.getOrCreateKotlinClass(LoginViewModel.class), qualifier, parameters);
    }
}
