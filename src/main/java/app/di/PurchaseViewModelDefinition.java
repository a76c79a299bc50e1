/*
 * Builds a SongsViewModel from eight dependencies resolved out of the Koin scope. Its list
 * overlaps with MainViewModel's but leaves out FolderRepository, ActivityApi, SongImportHelper and
 * AnalyticsTracker. invoke null-checks its arguments, resolves each type by class with no
 * qualifier or parameters, and hands the results to the constructor.
 */
package app.di;

import android.content.Context;

import app.download.SongDownloader;

import auth.AuthManager;

import com.garverex.control.data.repository.ActivityRepository;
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

import songs.SongsViewModel;

final class PurchaseViewModelDefinition extends Lambda<SongsViewModel> implements Function2<Scope, DefinitionParameters, SongsViewModel> {
    /**
     * Stateless, so one instance is shared.
     */
    public static final PurchaseViewModelDefinition INSTANCE = new PurchaseViewModelDefinition();

    PurchaseViewModelDefinition() {
        // Two arguments: scope and parameters.
        super(2);
    }

    @Override
    public final SongsViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        // Rejects a null scope before resolution begins.
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // UserRepository comes last here, whereas MainViewModel takes it third, so each factory
        // must be kept in step with its own constructor. A missing definition for any of the eight
        // types stops construction at that argument.
        return new SongsViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (AuthManager) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null),
            (PlaylistRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null),
            (SongRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null),
            (RecentlyPlayedRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(RecentlyPlayedRepository.class), null, null),
            (ActivityRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(ActivityRepository.class), null, null),
            (SongDownloader) $this$viewModel.get(Reflection.getOrCreateKotlinClass(SongDownloader.class), null, null),
            (UserRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null));
    }
}
