/*
 * Builds an ArtistViewModel from six dependencies resolved from a Koin scope. These are Context,
 * SongRepository, RecentlyPlayedRepository, AuthManager, PlaylistRepository and UserRepository.
 * Three of those types are produced by factories in this package: DatabaseDaoDefinition,
 * DatabaseRepoDefinition and AppRepositorySingleton. invoke validates its arguments, performs the
 * six lookups in constructor order and returns the new view model.
 */
package app.di;

import android.content.Context;

import app.artist.ArtistViewModel;

import auth.AuthManager;

import com.garverex.control.data.repository.PlaylistRepository;
import com.garverex.control.data.repository.RecentlyPlayedRepository;
import com.garverex.control.data.repository.SongRepository;
import com.garverex.control.data.repository.UserRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class CatalogViewModelDefinition extends Lambda<ArtistViewModel> implements Function2<Scope, DefinitionParameters, ArtistViewModel> {
    /**
     * Single shared instance of a stateless factory.
     */
    public static final CatalogViewModelDefinition INSTANCE = new CatalogViewModelDefinition();

    CatalogViewModelDefinition() {
        // Arity 2 for the scope and parameter arguments.
        super(2);
    }

    @Override
    public final ArtistViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        // A null scope is rejected here. The next line checks the parameters the same way,
        // although they are otherwise unused.
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // The order must match the ArtistViewModel constructor. RecentlyPlayedRepository sits
        // between SongRepository and AuthManager, unlike the neighbouring factories that pass
        // AuthManager right after SongRepository.
        return new ArtistViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (SongRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null),
            (RecentlyPlayedRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(RecentlyPlayedRepository.class), null, null),
            (AuthManager) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null),
            (PlaylistRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null),
            (UserRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null));
    }
}
