/*
 * Supplies a QueueManager in Koin's definition shape. invoke checks its two arguments and then
 * calls the QueueManager no-argument constructor.
 */
package app.di;

import app.notification.QueueManager;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the QueueManager singleton (no dependencies), resolved by type with no qualifier.
 */
final class SingleDefaultDefinition extends Lambda<QueueManager> implements Function2<Scope, DefinitionParameters, QueueManager> {
    public static final SingleDefaultDefinition INSTANCE = new SingleDefaultDefinition();

    SingleDefaultDefinition() {
        super(2);
    }

    @Override
    public final QueueManager invoke(Scope $this$single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The Scope is not consulted, so nothing has to be registered before a QueueManager can be
        // built.
        return new QueueManager();
    }
}
