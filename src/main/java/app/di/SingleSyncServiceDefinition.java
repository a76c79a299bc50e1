/*
 * Koin definition function that hands the resolving scope's Context and SongRepository to a new
 * SongImportHelper. invoke null-checks both arguments and then ignores the definition parameters,
 * so values passed at injection time have no effect. The class has no fields besides INSTANCE, so
 * that one object serves every call.
 */
package app.di;

import android.content.Context;
import app.importer.SongImportHelper;
import com.garverex.control.data.repository.SongRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the SongImportHelper singleton from Context, SongRepository, resolved by type with no qualifier.
 */
final class SingleSyncServiceDefinition extends Lambda<SongImportHelper> implements Function2<Scope, DefinitionParameters, SongImportHelper> {
    public static final SingleSyncServiceDefinition INSTANCE = new SingleSyncServiceDefinition();

    SingleSyncServiceDefinition() {
        // Arity 2 stands for the scope and the definition parameters.
        super(2);
    }

    @Override
    public final SongImportHelper invoke(Scope $this$single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new SongImportHelper(
            (Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (SongRepository) $this$single.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null));
    }
}
