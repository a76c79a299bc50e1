/*
 * Koin definition that builds a new AlbumViewModel from six dependencies resolved by type in the
 * scope given to invoke; nothing is read from the DefinitionParameters beyond its null check.
 */
package app.di;

import android.content.Context;

import com.garverex.control.data.repository.PlaylistRepository;
import com.garverex.control.data.repository.RecentlyPlayedRepository;
import com.garverex.control.data.repository.SongRepository;
import com.garverex.control.data.repository.UserRepository;

import org.koin.core.scope.Scope;
import org.koin.core.parameter.DefinitionParameters;

import app.album.AlbumViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import auth.AuthManager;

final class MainViewModelDefinition extends Lambda<AlbumViewModel> implements Function2<Scope, DefinitionParameters, AlbumViewModel> {
    public static final MainViewModelDefinition INSTANCE = new MainViewModelDefinition();

    MainViewModelDefinition() {
        // Arity 2 matches invoke's two parameters, the scope and the parameters.
        super(2);
    }

    @Override
    public final AlbumViewModel invoke(Scope $receiver, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Order is Context, SongRepository, RecentlyPlayedRepository, AuthManager,
        // PlaylistRepository, UserRepository, matching AlbumViewModel's constructor; in the
        // playlist.ui.PlaylistViewModel definition PlaylistRepository comes third instead of
        // fifth.
        return new AlbumViewModel((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (SongRepository) $receiver.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null), (RecentlyPlayedRepository) $receiver.get(Reflection.getOrCreateKotlinClass(RecentlyPlayedRepository.class), null, null), (AuthManager) $receiver.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null), (PlaylistRepository) $receiver.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null), (UserRepository) $receiver.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null));
    }
}
