/*
 * Koin definition that builds a new UserProfileViewModel, resolving Context, AuthManager,
 * UserRepository, SongRepository and PlaylistRepository by type from the calling scope.
 */
package app.di;

import android.content.Context;

import com.garverex.control.data.repository.PlaylistRepository;
import com.garverex.control.data.repository.SongRepository;
import com.garverex.control.data.repository.UserRepository;

import org.koin.core.scope.Scope;
import org.koin.core.parameter.DefinitionParameters;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import auth.AuthManager;

import ui.profile.UserProfileViewModel;

final class HomeViewModelDefinition extends Lambda<UserProfileViewModel> implements Function2<Scope, DefinitionParameters, UserProfileViewModel> {
    /**
     * Only instance referenced here; invoke depends solely on its arguments.
     */
    public static final HomeViewModelDefinition INSTANCE = new HomeViewModelDefinition();

    HomeViewModelDefinition() {
        super(2);
    }

    @Override
    public final UserProfileViewModel invoke(Scope $receiver, DefinitionParameters it) {
        // The receiver is checked first, then the parameters; either null throws before any
        // lookup.
        Intrinsics.checkNotNullParameter($receiver, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // AuthManager is resolved second, right after Context and ahead of the three repositories,
        // following the constructor. No qualifier is given, so each type needs a default binding
        // or Koin throws.
        return new UserProfileViewModel((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AuthManager) $receiver.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null), (UserRepository) $receiver.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null), (SongRepository) $receiver.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null), (PlaylistRepository) $receiver.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null));
    }
}
