/*
 * Koin definition that builds a new app.search2.DatabaseService from three scope lookups: Context,
 * AppDatabase and AuthManager.
 */
package app.di;

import android.content.Context;

import com.garverex.control.db.AppDatabase;

import org.koin.core.scope.Scope;
import org.koin.core.parameter.DefinitionParameters;

import app.search2.DatabaseService;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import auth.AuthManager;

final class DatabaseServiceDefinition extends Lambda<DatabaseService> implements Function2<Scope, DefinitionParameters, DatabaseService> {
    public static final DatabaseServiceDefinition INSTANCE = new DatabaseServiceDefinition();

    DatabaseServiceDefinition() {
        super(2);
    }

    @Override
    public final DatabaseService invoke(Scope $receiver, DefinitionParameters it) {
        // Null checks on both arguments throw before any construction work starts.
        Intrinsics.checkNotNullParameter($receiver, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Lookups run in argument order; each cast must match the constructor's parameter type,
        // and a failing lookup throws out of invoke with nothing built.
        return new DatabaseService((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AppDatabase) $receiver.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null), (AuthManager) $receiver.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null));
    }
}
