/*
 * Builds a PlaylistRepository from ActivityApi, AppDatabase and AuthManager resolved from the Koin
 * scope. Several view model factories in this package request a PlaylistRepository, as does the
 * RecentlySearchedRepository factory, so its inputs reach all of them.
 */
package app.di;

import api.ActivityApi;

import auth.AuthManager;

import com.garverex.control.data.repository.PlaylistRepository;
import com.garverex.control.db.AppDatabase;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class DatabaseRepoDefinition extends Lambda<PlaylistRepository> implements Function2<Scope, DefinitionParameters, PlaylistRepository> {
    /**
     * Reused across calls since the class keeps no state.
     */
    public static final DatabaseRepoDefinition INSTANCE = new DatabaseRepoDefinition();

    DatabaseRepoDefinition() {
        // Two inputs: scope and parameters.
        super(2);
    }

    @Override
    public final PlaylistRepository invoke(Scope $this$single, DefinitionParameters it) {
        // Null scope is rejected before resolution starts.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The three lookups run left to right with null qualifier and parameters. Their positions
        // must follow the PlaylistRepository constructor.
        return new PlaylistRepository(
            (ActivityApi) $this$single.get(Reflection.getOrCreateKotlinClass(ActivityApi.class), null, null),
            (AppDatabase) $this$single.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null),
            (AuthManager) $this$single.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null));
    }
}
