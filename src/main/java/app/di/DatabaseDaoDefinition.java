/*
 * Builds a RecentlyPlayedRepository from the AppDatabase and ActivityApi in the Koin scope, with
 * no Context involved. ArtistViewModel, MainViewModel and SongsViewModel each take this repository
 * in their factories here.
 */
package app.di;

import api.ActivityApi;

import com.garverex.control.data.repository.RecentlyPlayedRepository;
import com.garverex.control.db.AppDatabase;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class DatabaseDaoDefinition extends Lambda<RecentlyPlayedRepository> implements Function2<Scope, DefinitionParameters, RecentlyPlayedRepository> {
    /**
     * Shared instance of a factory with no fields.
     */
    public static final DatabaseDaoDefinition INSTANCE = new DatabaseDaoDefinition();

    DatabaseDaoDefinition() {
        // Arity 2 for scope and parameters.
        super(2);
    }

    @Override
    public final RecentlyPlayedRepository invoke(Scope $this$single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // AppDatabase comes first and ActivityApi second, the reverse of the order
        // DatabaseRepoDefinition uses for PlaylistRepository. Each factory follows its own
        // constructor.
        return new RecentlyPlayedRepository(
            (AppDatabase) $this$single.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null),
            (ActivityApi) $this$single.get(Reflection.getOrCreateKotlinClass(ActivityApi.class), null, null));
    }
}
