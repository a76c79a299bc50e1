/*
 * Zero-argument function that resolves an EditPlaylistViewModel from the Koin root scope of the
 * given component, passing on the stored qualifier and parameters function. Each invoke asks Koin
 * again; EditPlaylistFragment wraps it in a lazy delegate, so it runs at most once per fragment
 * and gets a null qualifier and null parameters.
 */
package com.garverex.control.ui.playlist;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

import playlist.ui.EditPlaylistViewModel;

public final class ViewModelInjector extends Lambda<EditPlaylistViewModel> implements Function0<EditPlaylistViewModel> {
  final ComponentCallbacks callbacks;
  final Qualifier qualifier;
  final Function0 parameters;

  public ViewModelInjector(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
    super(0);
    this.callbacks = callbacks;
    this.qualifier = qualifier;
    this.parameters = parameters;
  }

  @Override
  public final EditPlaylistViewModel invoke() {
    return (EditPlaylistViewModel) ComponentCallbackExtKt.getKoin(this.callbacks).getRootScope().get(Reflection.getOrCreateKotlinClass(EditPlaylistViewModel.class), this.qualifier, this.parameters);
  }
}
