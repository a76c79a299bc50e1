/*
 * Supplies the database through a Koin-shaped function. invoke takes the Scope as receiver, looks
 * up the Context registered there, and hands it to AppDatabase.Companion.build, returning that
 * result unchanged.
 */
package app.di;

import android.content.Context;

import com.garverex.control.db.AppDatabase;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the app's Room database.
 */
final class AppDatabaseDefinition extends Lambda<AppDatabase> implements Function2<Scope, DefinitionParameters, AppDatabase> {
    public static final AppDatabaseDefinition INSTANCE = new AppDatabaseDefinition();

    AppDatabaseDefinition() {
        // The 2 is the arity given to Lambda, matching the two parameters of invoke.
        super(2);
    }

    @Override
    public final AppDatabase invoke(Scope $this$single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The Context must already be registered in this Scope, because Koin's get fails when no
        // definition matches the type.
        return AppDatabase.Companion.build((Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
