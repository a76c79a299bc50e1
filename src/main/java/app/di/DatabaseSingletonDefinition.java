/*
 * Builds a RecentlySearchedRepository from the AppDatabase plus three other repositories:
 * SongRepository, UserRepository and PlaylistRepository. Because it depends on repositories as
 * well as a base service, resolving it also needs whatever those repositories need. In this
 * package, UserRepository and PlaylistRepository are built from ActivityApi, AppDatabase and
 * AuthManager.
 */
package app.di;

import com.garverex.control.data.repository.PlaylistRepository;
import com.garverex.control.data.repository.RecentlySearchedRepository;
import com.garverex.control.data.repository.SongRepository;
import com.garverex.control.data.repository.UserRepository;
import com.garverex.control.db.AppDatabase;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class DatabaseSingletonDefinition extends Lambda<RecentlySearchedRepository> implements Function2<Scope, DefinitionParameters, RecentlySearchedRepository> {
    /**
     * Shared instance; the class has no fields.
     */
    public static final DatabaseSingletonDefinition INSTANCE = new DatabaseSingletonDefinition();

    DatabaseSingletonDefinition() {
        // Two arguments: scope and parameters.
        super(2);
    }

    @Override
    public final RecentlySearchedRepository invoke(Scope $this$single, DefinitionParameters it) {
        // Fails fast if the scope is null.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // AppDatabase is resolved first, then the three repositories in constructor order. A
        // missing definition for any of them stops construction at that argument.
        return new RecentlySearchedRepository(
            (AppDatabase) $this$single.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null),
            (SongRepository) $this$single.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null),
            (UserRepository) $this$single.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null),
            (PlaylistRepository) $this$single.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null));
    }
}
