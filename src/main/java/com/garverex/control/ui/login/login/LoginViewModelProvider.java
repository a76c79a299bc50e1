package com.garverex.control.ui.login.login;

import android.content.ComponentCallbacks;

import ld.a_2;

import md.m_2;
import md.s_2;

import app.login.LoginViewModel;

/**
 * Resolves the {@link LoginViewModel} from the dependency container on first access.
 */
public final class LoginViewModelProvider extends m_2 implements a_2 {
    final ComponentCallbacks callbacks;
    final cf.a_2 qualifier;
    final a_2 parameters;

    /**
     * The qualifier and parameters may be null. LoginFragment passes null for both.
     */
    public LoginViewModelProvider(ComponentCallbacks callbacks, cf.a_2 qualifier, a_2 parameters) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object d() {
        ComponentCallbacks callbacks = this.callbacks;
        cf.a_2 qualifier = this.qualifier;
        a_2 parameters = this.parameters;
        // Resolves by the LoginViewModel class together with the optional qualifier and
        // parameters, from the container reached through callbacks.
        return qe.a_2.a(callbacks).d().e(s_2.b(LoginViewModel.class), qualifier, parameters);
    }
}
