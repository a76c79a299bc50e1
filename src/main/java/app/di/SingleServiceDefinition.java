/*
 * Koin definition function: given the resolving scope and the definition parameters, it builds a
 * CommentRepository from the ActivityApi and AppDatabase bound in that scope. The class keeps no
 * state, so the one INSTANCE serves every call.
 */
package app.di;

import api.ActivityApi;
import com.garverex.control.data.repository.CommentRepository;
import com.garverex.control.db.AppDatabase;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Supplies the CommentRepository.
 */
final class SingleServiceDefinition extends Lambda<CommentRepository> implements Function2<Scope, DefinitionParameters, CommentRepository> {
    public static final SingleServiceDefinition INSTANCE = new SingleServiceDefinition();

    SingleServiceDefinition() {
        super(2);
    }

    @Override
    public final CommentRepository invoke(Scope $this$single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Lookups run in argument order, and Koin's Scope.get throws when a type has no binding,
        // so a missing binding stops the build before any repository exists.
        return new CommentRepository(
            (ActivityApi) $this$single.get(Reflection.getOrCreateKotlinClass(ActivityApi.class), null, null),
            (AppDatabase) $this$single.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null));
    }
}
