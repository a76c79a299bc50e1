/*
 * Koin definition that creates a new playlist.ui.PlaylistViewModel, taking every constructor
 * argument from the scope passed to invoke and none from the DefinitionParameters.
 */
package app.di;

import android.content.Context;

import com.garverex.control.data.repository.PlaylistRepository;
import com.garverex.control.data.repository.RecentlyPlayedRepository;
import com.garverex.control.data.repository.SongRepository;
import com.garverex.control.data.repository.UserRepository;

import org.koin.core.scope.Scope;
import org.koin.core.parameter.DefinitionParameters;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import auth.AuthManager;

import playlist.ui.PlaylistViewModel;

/**
 * Builds a PlaylistViewModel. It takes the same six types as AlbumViewModel, but in a different
 * order.
 */
final class CheckoutViewModelDefinition extends Lambda<PlaylistViewModel> implements Function2<Scope, DefinitionParameters, PlaylistViewModel> {
    /**
     * Shared, field-free instance, so the same object can serve every resolution.
     */
    public static final CheckoutViewModelDefinition INSTANCE = new CheckoutViewModelDefinition();

    CheckoutViewModelDefinition() {
        super(2);
    }

    @Override
    public final PlaylistViewModel invoke(Scope $receiver, DefinitionParameters it) {
        // The receiver check runs first; a null scope throws before any dependency is looked up.
        Intrinsics.checkNotNullParameter($receiver, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Lookups run left to right, Context first and UserRepository last, so a missing
        // UserRepository is only found after the five earlier gets have run.
        return new PlaylistViewModel((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (SongRepository) $receiver.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null), (PlaylistRepository) $receiver.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null), (RecentlyPlayedRepository) $receiver.get(Reflection.getOrCreateKotlinClass(RecentlyPlayedRepository.class), null, null), (AuthManager) $receiver.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null), (UserRepository) $receiver.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null));
    }
}
