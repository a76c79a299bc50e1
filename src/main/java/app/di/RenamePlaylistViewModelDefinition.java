/*
 * Provides a RenamePlaylistViewModel in Koin's definition shape. invoke takes the Scope as
 * receiver, looks up a Context and a PlaylistRepository there, and constructs the view model from
 * them. Both types must be registered before this runs.
 */
package app.di;

import android.content.Context;
import com.garverex.control.data.repository.PlaylistRepository;
import playlist.ui.RenamePlaylistViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the RenamePlaylistViewModel from Context, PlaylistRepository, resolved by type with no qualifier.
 */
final class RenamePlaylistViewModelDefinition extends Lambda<RenamePlaylistViewModel> implements Function2<Scope, DefinitionParameters, RenamePlaylistViewModel> {
    /**
     * INSTANCE is one function object with no fields, so it can be handed out repeatedly.
     */
    public static final RenamePlaylistViewModelDefinition INSTANCE = new RenamePlaylistViewModelDefinition();

    RenamePlaylistViewModelDefinition() {
        super(2);
    }

    @Override
    public final RenamePlaylistViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // The Context is resolved before the PlaylistRepository. A missing registration for either
        // ends the call with Koin's error.
        return new RenamePlaylistViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (PlaylistRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null));
    }
}
