/*
 * Koin definition that builds a new RepositoryService from the Context and UserRepository bound in
 * the calling scope.
 */
package app.di;

import android.content.Context;

import com.garverex.control.data.repository.UserRepository;

import org.koin.core.scope.Scope;
import org.koin.core.parameter.DefinitionParameters;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import service.RepositoryService;

final class RepositoryServiceDefinition extends Lambda implements Function2<Scope, DefinitionParameters, RepositoryService> {
    /**
     * Sole shared instance of this stateless function object.
     */
    public static final RepositoryServiceDefinition INSTANCE = new RepositoryServiceDefinition();

    RepositoryServiceDefinition() {
        super(2);
    }

    @Override
    public final RepositoryService invoke(Scope $receiver, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Both lookups pass no qualifier and no parameters; the casts throw ClassCastException if
        // the scope returns another type, and a missing binding makes Koin throw.
        return new RepositoryService((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (UserRepository) $receiver.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null));
    }
}
