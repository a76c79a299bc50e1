/*
 * Builds a UserRepository from four scoped dependencies: Context, ActivityApi, AppDatabase and
 * AuthManager. UserRepository is requested by most factories in this package, including
 * RecentlySearchedRepository's. Changes to these four inputs therefore matter well beyond this
 * file.
 */
package app.di;

import android.content.Context;

import api.ActivityApi;

import auth.AuthManager;

import com.garverex.control.data.repository.UserRepository;
import com.garverex.control.db.AppDatabase;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class AppRepositorySingleton extends Lambda<UserRepository> implements Function2<Scope, DefinitionParameters, UserRepository> {
    public static final AppRepositorySingleton INSTANCE = new AppRepositorySingleton();

    AppRepositorySingleton() {
        // Arity 2: one argument for the scope, one for the definition parameters.
        super(2);
    }

    @Override
    public final UserRepository invoke(Scope $this$single, DefinitionParameters it) {
        // Rejects a null scope before any dependency is looked up.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // If any of the four types has no definition in the scope, resolution fails here and no
        // repository is built. The argument order must follow the UserRepository constructor.
        return new UserRepository(
            (Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (ActivityApi) $this$single.get(Reflection.getOrCreateKotlinClass(ActivityApi.class), null, null),
            (AppDatabase) $this$single.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null),
            (AuthManager) $this$single.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null));
    }
}
