/*
 * Builds a PlaylistPickerViewModel from the scope's Context and PlaylistRepository. invoke
 * validates its arguments, resolves both types and returns a fresh view model.
 */
package app.di;

import android.content.Context;

import app.picker.PlaylistPickerViewModel;

import com.garverex.control.data.repository.PlaylistRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class TourRepoViewModelDefinition extends Lambda<PlaylistPickerViewModel> implements Function2<Scope, DefinitionParameters, PlaylistPickerViewModel> {
    /**
     * Shared instance of a factory with no fields.
     */
    public static final TourRepoViewModelDefinition INSTANCE = new TourRepoViewModelDefinition();

    TourRepoViewModelDefinition() {
        // Two arguments: scope and parameters.
        super(2);
    }

    @Override
    public final PlaylistPickerViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        // Stops before any lookup if the scope is null.
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Context precedes PlaylistRepository, matching the constructor. The qualifier and
        // parameters are null, so the default definitions apply.
        return new PlaylistPickerViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (PlaylistRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null));
    }
}
