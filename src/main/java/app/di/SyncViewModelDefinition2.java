/*
 * Koin definition that builds a new SettingsViewModel from eight dependencies resolved by type in
 * the calling scope: Context, UserRepository, AuthManager, AppDatabase, ActivityApi,
 * PlaylistRepository, CacheRepository and AnalyticsTracker.
 */
package app.di;

import android.content.Context;

import com.garverex.control.data.repository.CacheRepository;
import com.garverex.control.data.repository.PlaylistRepository;
import com.garverex.control.data.repository.UserRepository;
import com.garverex.control.db.AppDatabase;

import org.koin.core.scope.Scope;
import org.koin.core.parameter.DefinitionParameters;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.analytics.AnalyticsTracker;

import auth.AuthManager;

import api.ActivityApi;

import app.settings.SettingsViewModel;

final class SyncViewModelDefinition2 extends Lambda<SettingsViewModel> implements Function2<Scope, DefinitionParameters, SettingsViewModel> {
    /**
     * Shared instance; no state lives in this class.
     */
    public static final SyncViewModelDefinition2 INSTANCE = new SyncViewModelDefinition2();

    SyncViewModelDefinition2() {
        super(2);
    }

    @Override
    public final SettingsViewModel invoke(Scope $receiver, DefinitionParameters it) {
        // A null scope or parameters argument throws here, before any of the eight lookups.
        Intrinsics.checkNotNullParameter($receiver, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Lookups run left to right in constructor order, so AnalyticsTracker is resolved last;
        // any missing default binding or mismatched cast throws before the SettingsViewModel
        // constructor runs.
        return new SettingsViewModel((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (UserRepository) $receiver.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null), (AuthManager) $receiver.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null), (AppDatabase) $receiver.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null), (ActivityApi) $receiver.get(Reflection.getOrCreateKotlinClass(ActivityApi.class), null, null), (PlaylistRepository) $receiver.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null), (CacheRepository) $receiver.get(Reflection.getOrCreateKotlinClass(CacheRepository.class), null, null), (AnalyticsTracker) $receiver.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker.class), null, null));
    }
}
