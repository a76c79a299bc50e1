/*
 * Builds a SmartPlaylistViewModel from five dependencies pulled from a Koin scope: Context,
 * SongRepository, PlaylistRepository, AuthManager and UserRepository. invoke null-checks the scope
 * and the parameters. It then resolves each dependency by class with no qualifier and no
 * parameters, and passes the results positionally to the constructor.
 */
package app.di;

import android.content.Context;

import auth.AuthManager;

import com.garverex.control.data.repository.PlaylistRepository;
import com.garverex.control.data.repository.SongRepository;
import com.garverex.control.data.repository.UserRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

import playlist.ui.SmartPlaylistViewModel;

final class ContextRepoViewModelDefinition extends Lambda<SmartPlaylistViewModel> implements Function2<Scope, DefinitionParameters, SmartPlaylistViewModel> {
    /**
     * Stateless, so one shared instance suffices.
     */
    public static final ContextRepoViewModelDefinition INSTANCE = new ContextRepoViewModelDefinition();

    ContextRepoViewModelDefinition() {
        // Two arguments: scope and definition parameters.
        super(2);
    }

    @Override
    public final SmartPlaylistViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        // Stops before any lookup if the scope is null.
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // If the scope lacks a definition for any of the five types, resolution fails at that
        // argument and no view model is created. The definition parameters are not forwarded.
        return new SmartPlaylistViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (SongRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null),
            (PlaylistRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null),
            (AuthManager) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null),
            (UserRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null));
    }
}
