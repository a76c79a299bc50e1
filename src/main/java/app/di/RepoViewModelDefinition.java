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

import usersongs.UserSongsViewModel;

/**
 * Builds a UserSongsViewModel. It holds no state, so INSTANCE is reused.
 */
final class RepoViewModelDefinition extends Lambda<UserSongsViewModel> implements Function2<Scope, DefinitionParameters, UserSongsViewModel> {
    public static final RepoViewModelDefinition INSTANCE = new RepoViewModelDefinition();

    RepoViewModelDefinition() {
        super(2);
    }

    @Override
    public final UserSongsViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        // The parameter holder is only null-checked and never read.
        Intrinsics.checkNotNullParameter(it, "it");
        // These are the same five dependencies, in the same order, as SmartPlaylistViewModel. Each
        // argument is positional, so keep this order in step with the UserSongsViewModel
        // constructor.
        return new UserSongsViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (SongRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null),
            (PlaylistRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null),
            (AuthManager) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null),
            (UserRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null));
    }
}
