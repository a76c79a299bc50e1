package com.garverex.control.ui.folder.folderdetail;

import android.content.ComponentCallbacks;

import app.nav.FolderDetailViewModel;

import functions.Function0;

import internal.Lambda;
import internal.Reflection;

import qualifier.Qualifier;

/**
 * Lazy initializer for FolderDetailFragment's view model; the Lazy runs invoke once and keeps the
 * result.
 */
public final class FolderDetailViewModelInit extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public FolderDetailViewModelInit(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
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
        // Looks the view model up by Kotlin class; FolderDetailFragment passes a null qualifier
        // and null parameters.
        return qe.a_2.a(callbacks).d().e(Reflection.getOrCreateKotlinClass(FolderDetailViewModel.class), qualifier, parameters);
    }
}
