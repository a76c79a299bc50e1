package com.garverex.control.ui.profile.playlists;

import android.content.ComponentCallbacks;

import cf.Qualifier;

import ld.Function0;

import md.Lambda;
import md.Reflection;

import playlistui.PlaylistViewModel;

/**
 * Produces the PlaylistViewModel behind the fragment's viewModel Lazy. The fragment passes null
 * for both the qualifier and the parameters.
 */
public final class UserPlaylistsFragment2$PlaylistsViewModelLazy extends Lambda implements Function0 {
  final ComponentCallbacks owner;
  final Qualifier qualifier;
  final Function0 parameters;

  public UserPlaylistsFragment2$PlaylistsViewModelLazy(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 function0) {
    super(0);
    owner = componentCallbacks;
    this.qualifier = qualifier;
    parameters = function0;
  }

  // Resolves the view model through the dependency container of the owner
  @Override
  public final Object d() {
    ComponentCallbacks componentCallbacks = owner;
    Qualifier qualifier = this.qualifier;
    Function0 function0 = parameters;
    // The lookup key is the PlaylistViewModel class together with the qualifier and parameters
    // kept by this object.
    return qe.a_2.a(componentCallbacks).d().e(Reflection.b(PlaylistViewModel.class), qualifier, function0);
  }
}
