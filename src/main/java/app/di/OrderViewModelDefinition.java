/*
 * Builds the MainViewModel, the widest factory in this package. invoke resolves its inputs from
 * one Koin scope: Context, AuthManager, six repositories, ActivityApi, SongImportHelper,
 * SongDownloader and AnalyticsTracker. It passes them positionally to the constructor. Each lookup
 * uses the unqualified definition of its type, and the definition parameters are ignored.
 */
package app.di;

import android.content.Context;

import api.ActivityApi;

import app.analytics.AnalyticsTracker;
import app.download.SongDownloader;
import app.importer.SongImportHelper;

import auth.AuthManager;

import com.garverex.control.data.repository.ActivityRepository;
import com.garverex.control.data.repository.FolderRepository;
import com.garverex.control.data.repository.PlaylistRepository;
import com.garverex.control.data.repository.RecentlyPlayedRepository;
import com.garverex.control.data.repository.SongRepository;
import com.garverex.control.data.repository.UserRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.ui.main.MainViewModel;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds a MainViewModel with twelve dependencies. One of them is AnalyticsTracker, which in
 * turn needs MixpanelAPI. The class holds no state, so INSTANCE is shared.
 */
final class OrderViewModelDefinition extends Lambda<MainViewModel> implements Function2<Scope, DefinitionParameters, MainViewModel> {
    public static final OrderViewModelDefinition INSTANCE = new OrderViewModelDefinition();

    OrderViewModelDefinition() {
        // Arity 2: scope and definition parameters.
        super(2);
    }

    @Override
    public final MainViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        // Both arguments are null-checked before any lookup, so a null scope fails without
        // resolving anything.
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Lookups run left to right, and the first type without a definition stops resolution, so
        // no view model is built. Positions must follow the MainViewModel constructor.
        // ActivityRepository and ActivityApi sit next to each other as distinct types, so check
        // both when the constructor changes.
        return new MainViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (AuthManager) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null),
            (UserRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null),
            (PlaylistRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null),
            (SongRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null),
            (FolderRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(FolderRepository.class), null, null),
            (RecentlyPlayedRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(RecentlyPlayedRepository.class), null, null),
            (ActivityRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(ActivityRepository.class), null, null),
            (ActivityApi) $this$viewModel.get(Reflection.getOrCreateKotlinClass(ActivityApi.class), null, null),
            (SongImportHelper) $this$viewModel.get(Reflection.getOrCreateKotlinClass(SongImportHelper.class), null, null),
            (SongDownloader) $this$viewModel.get(Reflection.getOrCreateKotlinClass(SongDownloader.class), null, null),
            (AnalyticsTracker) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker.class), null, null));
    }
}
