/*
 * Lets Koin build the ActivityRepository. invoke resolves an ActivityApi and a UserRepository from
 * the Scope it receives and passes them to the ActivityRepository constructor. invoke stores
 * nothing itself, so every call constructs a new repository.
 */
package app.di;

import api.ActivityApi;
import com.garverex.control.data.repository.ActivityRepository;
import com.garverex.control.data.repository.UserRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Supplies the ActivityRepository.
 */
final class RepositoryDefinition extends Lambda<ActivityRepository> implements Function2<Scope, DefinitionParameters, ActivityRepository> {
    public static final RepositoryDefinition INSTANCE = new RepositoryDefinition();

    RepositoryDefinition() {
        super(2);
    }

    @Override
    public final ActivityRepository invoke(Scope $this$single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The ActivityApi is resolved before the UserRepository. Each must be registered in the
        // Scope, or Koin's get fails and no repository is returned.
        return new ActivityRepository(
            (ActivityApi) $this$single.get(Reflection.getOrCreateKotlinClass(ActivityApi.class), null, null),
            (UserRepository) $this$single.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null));
    }
}
