/*
 * Koin definition that creates a new ContextService, whose only dependency is the Context resolved
 * from the calling scope.
 */
package app.di;

import android.content.Context;

import org.koin.core.scope.Scope;
import org.koin.core.parameter.DefinitionParameters;

import app.queue.ContextService;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class ContextServiceDefinition extends Lambda<ContextService> implements Function2<Scope, DefinitionParameters, ContextService> {
    public static final ContextServiceDefinition INSTANCE = new ContextServiceDefinition();

    ContextServiceDefinition() {
        // 2 is the arity reported by the Kotlin Lambda base, matching the two arguments of invoke.
        super(2);
    }

    @Override
    public final ContextService invoke(Scope $receiver, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Context is looked up by class with no qualifier, so the scope's default Context binding
        // is used.
        return new ContextService((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
