/*
 * Constructs the FolderRepository from three dependencies in the receiving Koin Scope: an
 * ActivityApi, an AppDatabase and a PlaylistRepository. invoke checks its arguments for null,
 * looks each dependency up by type, and returns a new repository.
 */
package app.di;

import api.ActivityApi;
import com.garverex.control.data.repository.FolderRepository;
import com.garverex.control.data.repository.PlaylistRepository;
import com.garverex.control.db.AppDatabase;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Supplies the FolderRepository.
 */
final class SingleDaoRepositoryDefinition extends Lambda<FolderRepository> implements Function2<Scope, DefinitionParameters, FolderRepository> {
    public static final SingleDaoRepositoryDefinition INSTANCE = new SingleDaoRepositoryDefinition();

    SingleDaoRepositoryDefinition() {
        super(2);
    }

    @Override
    public final FolderRepository invoke(Scope $this$single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Resolving a FolderRepository also resolves an AppDatabase and a PlaylistRepository,
        // together with whatever those need. The lookups run left to right, so a failure on
        // PlaylistRepository happens after the ActivityApi and AppDatabase lookups.
        return new FolderRepository(
            (ActivityApi) $this$single.get(Reflection.getOrCreateKotlinClass(ActivityApi.class), null, null),
            (AppDatabase) $this$single.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null),
            (PlaylistRepository) $this$single.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null));
    }
}
