package com.garverex.control.ui.playlist;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

import playlist.ui.EditPlaylistViewModel;

/**
 * Kotlin one-argument function bound to EditPlaylistViewModel.removeSong. The index arrives
 * boxed as Number and is unboxed to int.
 */
final class ItemDismissHandler extends FunctionReferenceImpl implements Function1 {
  ItemDismissHandler(Object viewModel) {
    super(1, viewModel, EditPlaylistViewModel.class, "removeSong", "removeSong(I)V", 0);
  }

  @Override
  public Object invoke(Object index) {
    dismissItem(((Number) index).intValue());
    return Unit.INSTANCE;
  }

  public final void dismissItem(int index) {
    ((EditPlaylistViewModel) receiver).removeSong(index);
  }
}
