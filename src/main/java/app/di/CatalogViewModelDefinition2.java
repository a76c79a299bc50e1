/*
 * Koin definition producing a new SearchViewModel from five dependencies, all looked up by type in
 * the scope it receives: Context, AuthManager, AppDatabase, RecentlySearchedRepository and
 * SongRepository.
 */
package app.di;

import android.content.Context;

import com.garverex.control.data.repository.RecentlySearchedRepository;
import com.garverex.control.data.repository.SongRepository;
import com.garverex.control.db.AppDatabase;

import org.koin.core.scope.Scope;
import org.koin.core.parameter.DefinitionParameters;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import auth.AuthManager;

import app.search.SearchViewModel;

final class CatalogViewModelDefinition2 extends Lambda<SearchViewModel> implements Function2<Scope, DefinitionParameters, SearchViewModel> {
    public static final CatalogViewModelDefinition2 INSTANCE = new CatalogViewModelDefinition2();

    CatalogViewModelDefinition2() {
        // Arity 2 tells the Kotlin runtime this lambda takes two arguments, matching Function2.
        super(2);
    }

    @Override
    public final SearchViewModel invoke(Scope $receiver, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Each get passes null for both qualifier and parameters, so only the unqualified
        // definition of each type is used; Koin fails the whole build if any one of the five is
        // missing.
        return new SearchViewModel((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AuthManager) $receiver.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null), (AppDatabase) $receiver.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null), (RecentlySearchedRepository) $receiver.get(Reflection.getOrCreateKotlinClass(RecentlySearchedRepository.class), null, null), (SongRepository) $receiver.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null));
    }
}
