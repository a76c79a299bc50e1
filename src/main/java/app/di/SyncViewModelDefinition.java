/*
 * Koin definition function for a view model: each invoke resolves six dependencies from the given
 * scope and constructs a new ShareViewModel. Whether one instance outlives the call is decided by
 * how the definition is registered, not here. The definition parameters are never read.
 */
package app.di;

import android.content.Context;
import app.analytics.AnalyticsTracker;
import auth.AuthManager;
import app.collaborators.ShareViewModel;
import api.ActivityApi;
import com.garverex.control.data.repository.PlaylistRepository;
import com.garverex.control.db.AppDatabase;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the ShareViewModel from Context, AppDatabase, AuthManager, ActivityApi, PlaylistRepository, AnalyticsTracker, resolved by type with no qualifier.
 */
final class SyncViewModelDefinition extends Lambda<ShareViewModel> implements Function2<Scope, DefinitionParameters, ShareViewModel> {
    /**
     * The class keeps no state, so one shared instance serves every invocation.
     */
    public static final SyncViewModelDefinition INSTANCE = new SyncViewModelDefinition();

    SyncViewModelDefinition() {
        super(2);
    }

    @Override
    public final ShareViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        // Both checks run before any lookup, so a null argument fails without resolving any
        // dependency.
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Arguments are resolved left to right; if any binding is missing, Scope.get throws and no
        // view model is created.
        return new ShareViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (AppDatabase) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null),
            (AuthManager) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null),
            (ActivityApi) $this$viewModel.get(Reflection.getOrCreateKotlinClass(ActivityApi.class), null, null),
            (PlaylistRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null),
            (AnalyticsTracker) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker.class), null, null));
    }
}
