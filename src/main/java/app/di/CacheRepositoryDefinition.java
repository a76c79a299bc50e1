/*
 * Gives Koin a way to make the CacheRepository. invoke fetches the Context from the Scope it is
 * called on and passes it to the CacheRepository constructor.
 */
package app.di;

import android.content.Context;

import com.garverex.control.data.repository.CacheRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Supplies the CacheRepository.
 */
final class CacheRepositoryDefinition extends Lambda<CacheRepository> implements Function2<Scope, DefinitionParameters, CacheRepository> {
    public static final CacheRepositoryDefinition INSTANCE = new CacheRepositoryDefinition();

    CacheRepositoryDefinition() {
        super(2);
    }

    @Override
    public final CacheRepository invoke(Scope $this$single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Each call builds a new CacheRepository. invoke keeps nothing, so whether one instance is
        // shared depends on how this function is registered.
        return new CacheRepository((Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
