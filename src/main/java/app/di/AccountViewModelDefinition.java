/*
 * Builds a UserPlaylistsViewModel from six collaborators resolved out of a Koin scope: Context,
 * PlaylistRepository, SongRepository, AuthManager, UserRepository and FolderRepository. invoke is
 * the only entry point. It checks both arguments, then asks the scope for each type by class, with
 * no qualifier and no parameters. It passes the results straight to the constructor and keeps
 * nothing between calls.
 */
package app.di;

import android.content.Context;

import auth.AuthManager;

import com.garverex.control.data.repository.FolderRepository;
import com.garverex.control.data.repository.PlaylistRepository;
import com.garverex.control.data.repository.SongRepository;
import com.garverex.control.data.repository.UserRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

import playlistui.UserPlaylistsViewModel;

final class AccountViewModelDefinition extends Lambda<UserPlaylistsViewModel> implements Function2<Scope, DefinitionParameters, UserPlaylistsViewModel> {
    /**
     * One shared instance is enough because the class has no fields.
     */
    public static final AccountViewModelDefinition INSTANCE = new AccountViewModelDefinition();

    AccountViewModelDefinition() {
        // Arity 2 matches the Scope and DefinitionParameters arguments that invoke takes.
        super(2);
    }

    @Override
    public final UserPlaylistsViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        // Fails at once, naming the parameter, if the scope is null, so no lookup runs on a
        // missing scope.
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Java evaluates arguments left to right, so Context is resolved first and
        // FolderRepository last. The positions must track the UserPlaylistsViewModel constructor.
        // The definition parameters are checked above but never read.
        return new UserPlaylistsViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (PlaylistRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null),
            (SongRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null),
            (AuthManager) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null),
            (UserRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null),
            (FolderRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(FolderRepository.class), null, null));
    }
}
