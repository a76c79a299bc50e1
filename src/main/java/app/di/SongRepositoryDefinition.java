/*
 * Koin definition function that builds a SongRepository from four bindings in the resolving scope:
 * ActivityApi, AppDatabase, AuthManager and ApiService, each found by type with no qualifier. The
 * definition parameters are only checked for null. The one INSTANCE carries no state.
 */
package app.di;

import auth.AuthManager;
import api.ActivityApi;
import com.garverex.control.data.repository.SongRepository;
import com.garverex.control.db.AppDatabase;

import api.ApiService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Supplies the SongRepository.
 */
final class SongRepositoryDefinition extends Lambda<SongRepository> implements Function2<Scope, DefinitionParameters, SongRepository> {
    public static final SongRepositoryDefinition INSTANCE = new SongRepositoryDefinition();

    SongRepositoryDefinition() {
        super(2);
    }

    @Override
    public final SongRepository invoke(Scope $this$single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The casts follow the constructor's parameter order, so a new constructor argument needs
        // a matching get here; a type with no binding makes the lookup throw when invoke runs.
        return new SongRepository(
            (ActivityApi) $this$single.get(Reflection.getOrCreateKotlinClass(ActivityApi.class), null, null),
            (AppDatabase) $this$single.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null),
            (AuthManager) $this$single.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null),
            (ApiService) $this$single.get(Reflection.getOrCreateKotlinClass(ApiService.class), null, null));
    }
}
