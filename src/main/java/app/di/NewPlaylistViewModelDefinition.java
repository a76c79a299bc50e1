/*
 * Supplies a NewPlaylistViewModel in Koin's definition shape, a function of Scope and
 * DefinitionParameters. Each call to invoke resolves four dependencies from the Scope: Context,
 * PlaylistRepository, FolderRepository and AnalyticsTracker. It then constructs a new view model
 * from them. All four types must be registered where this Scope can reach them.
 */
package app.di;

import android.content.Context;
import app.analytics.AnalyticsTracker;
import com.garverex.control.data.repository.FolderRepository;
import com.garverex.control.data.repository.PlaylistRepository;
import playlist.ui.NewPlaylistViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the NewPlaylistViewModel from Context, PlaylistRepository, FolderRepository, AnalyticsTracker, resolved by type with no qualifier.
 */
final class NewPlaylistViewModelDefinition extends Lambda<NewPlaylistViewModel> implements Function2<Scope, DefinitionParameters, NewPlaylistViewModel> {
    public static final NewPlaylistViewModelDefinition INSTANCE = new NewPlaylistViewModelDefinition();

    NewPlaylistViewModelDefinition() {
        // The arity 2 passed to Lambda matches the two parameters of invoke.
        super(2);
    }

    @Override
    public final NewPlaylistViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // The arguments are evaluated left to right in constructor order. The PlaylistRepository
        // is obtained before the FolderRepository, and if any lookup fails, the whole call fails.
        return new NewPlaylistViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (PlaylistRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null),
            (FolderRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(FolderRepository.class), null, null),
            (AnalyticsTracker) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker.class), null, null));
    }
}
