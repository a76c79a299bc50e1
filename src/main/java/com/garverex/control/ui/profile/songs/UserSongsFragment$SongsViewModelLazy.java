/*
 * Deferred factory that fetches a UserSongsViewModel from the Koin root scope of the owning
 * component when invoked, forwarding the stored qualifier and parameter supplier.
 * UserSongsFragment wraps it in a Kotlin lazy with both left null, so the lookup normally happens
 * once, on first access of the view model.
 */
package com.garverex.control.ui.profile.songs;

import android.content.ComponentCallbacks;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import usersongs.UserSongsViewModel;

public final class UserSongsFragment$SongsViewModelLazy extends Lambda implements Function0 {
  final ComponentCallbacks owner;
  final Qualifier qualifier;
  final Function0 parameters;

  public UserSongsFragment$SongsViewModelLazy(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 function0) {
    super(0);
    owner = componentCallbacks;
    this.qualifier = qualifier;
    parameters = function0;
  }

  // Resolves the view model through the dependency container of the owner
  @Override
  public final Object invoke() {
    ComponentCallbacks componentCallbacks = owner;
    Qualifier qualifier = this.qualifier;
    Function0 function0 = parameters;
    // The Kotlin class token chooses which binding the root scope returns.
    return ComponentCallbackExtKt.getKoin(componentCallbacks).getRootScope().get(Reflection.getOrCreateKotlinClass(UserSongsViewModel.class), qualifier, function0);
  }
}
