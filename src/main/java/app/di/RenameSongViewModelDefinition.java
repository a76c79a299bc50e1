/*
 * Produces a RenameSongViewModel from a Koin Scope. invoke checks its two arguments, obtains a
 * Context and a SongRepository by type from that Scope, and passes them to a new view model on
 * each call.
 */
package app.di;

import android.content.Context;
import com.garverex.control.data.repository.SongRepository;
import songs.RenameSongViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the RenameSongViewModel from Context, SongRepository, resolved by type with no qualifier.
 */
final class RenameSongViewModelDefinition extends Lambda<RenameSongViewModel> implements Function2<Scope, DefinitionParameters, RenameSongViewModel> {
    public static final RenameSongViewModelDefinition INSTANCE = new RenameSongViewModelDefinition();

    RenameSongViewModelDefinition() {
        // Lambda receives the arity 2, matching the Scope and DefinitionParameters taken by
        // invoke.
        super(2);
    }

    @Override
    public final RenameSongViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // The argument order follows the constructor: Context, then SongRepository. A missing
        // definition for either type makes get fail.
        return new RenameSongViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (SongRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null));
    }
}
