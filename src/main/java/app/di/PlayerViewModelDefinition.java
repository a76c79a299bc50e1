/*
 * Makes a PlayerViewModel from a Koin Scope. invoke verifies that its arguments are non-null,
 * resolves a Context, a SongRepository and an AuthManager from the Scope, and passes them to the
 * constructor. A new view model is returned on every call.
 */
package app.di;

import android.content.Context;
import auth.AuthManager;
import app.player.PlayerViewModel;
import com.garverex.control.data.repository.SongRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the PlayerViewModel from Context, SongRepository, AuthManager, resolved by type with no qualifier.
 */
final class PlayerViewModelDefinition extends Lambda<PlayerViewModel> implements Function2<Scope, DefinitionParameters, PlayerViewModel> {
    public static final PlayerViewModelDefinition INSTANCE = new PlayerViewModelDefinition();

    PlayerViewModelDefinition() {
        super(2);
    }

    @Override
    public final PlayerViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        // A null Scope or parameter list stops invoke with an exception before any lookup.
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Here the AuthManager comes last, after SongRepository, which matches this constructor.
        // LibraryViewModel takes AuthManager second, so copying argument lists between definitions
        // needs care.
        return new PlayerViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (SongRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null),
            (AuthManager) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null));
    }
}
