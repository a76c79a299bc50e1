package com.garverex.control.ui.playlist;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

import playlist.ui.EditPlaylistViewModel;

/**
 * Kotlin two-argument function bound to EditPlaylistViewModel.moveSong. Positions arrive boxed
 * as Number and are unboxed to int.
 */
final class ItemMoveHandler extends FunctionReferenceImpl implements Function2 {
  ItemMoveHandler(Object viewModel) {
    super(2, viewModel, EditPlaylistViewModel.class, "moveSong", "moveSong(II)V", 0);
  }

  @Override
  public Object invoke(Object sourcePos, Object targetPos) {
    moveItem(((Number) sourcePos).intValue(), ((Number) targetPos).intValue());
    return Unit.INSTANCE;
  }

  public final void moveItem(int sourcePos, int targetPos) {
    ((EditPlaylistViewModel) receiver).moveSong(sourcePos, targetPos);
  }
}
