/*
 * Koin definition that builds a new playlistui.PlaylistViewModel, a different class from
 * playlist.ui.PlaylistViewModel, from six dependencies resolved by type in the scope passed to
 * invoke.
 */
package app.di;

import android.content.Context;

import com.garverex.control.data.repository.FolderRepository;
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

import playlistui.PlaylistViewModel;

final class DetailViewModelDefinition extends Lambda<PlaylistViewModel> implements Function2<Scope, DefinitionParameters, PlaylistViewModel> {
    /**
     * One shared instance; invoke keeps no state between calls.
     */
    public static final DetailViewModelDefinition INSTANCE = new DetailViewModelDefinition();

    DetailViewModelDefinition() {
        super(2);
    }

    @Override
    public final PlaylistViewModel invoke(Scope $receiver, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // This constructor takes PlaylistRepository before SongRepository and ends with
        // FolderRepository, and the casts must follow that order. Every lookup passes null
        // qualifier and null parameters, so only default bindings are used.
        return new PlaylistViewModel((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (PlaylistRepository) $receiver.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null), (SongRepository) $receiver.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null), (AuthManager) $receiver.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null), (UserRepository) $receiver.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null), (FolderRepository) $receiver.get(Reflection.getOrCreateKotlinClass(FolderRepository.class), null, null));
    }
}
