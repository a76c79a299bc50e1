/*
 * Koin definition that creates a new ActivityViewModel from Context, ActivityApi, three
 * repositories and AuthManager, all resolved by type in the calling scope.
 */
package app.di;

import android.content.Context;

import com.garverex.control.data.repository.ActivityRepository;
import com.garverex.control.data.repository.PlaylistRepository;
import com.garverex.control.data.repository.SongRepository;

import org.koin.core.scope.Scope;
import org.koin.core.parameter.DefinitionParameters;

import activity.ActivityViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import auth.AuthManager;

import api.ActivityApi;

final class OrderViewModelDefinition2 extends Lambda<ActivityViewModel> implements Function2<Scope, DefinitionParameters, ActivityViewModel> {
    /**
     * Shared field-free instance; each invoke call returns a separate view model.
     */
    public static final OrderViewModelDefinition2 INSTANCE = new OrderViewModelDefinition2();

    OrderViewModelDefinition2() {
        super(2);
    }

    @Override
    public final ActivityViewModel invoke(Scope $receiver, DefinitionParameters it) {
        // Both null checks run before any lookup, so a null argument fails without touching the
        // scope.
        Intrinsics.checkNotNullParameter($receiver, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Lookups run in argument order, with ActivityApi second and AuthManager last; each type
        // needs a default binding because no qualifier is passed.
        return new ActivityViewModel((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (ActivityApi) $receiver.get(Reflection.getOrCreateKotlinClass(ActivityApi.class), null, null), (PlaylistRepository) $receiver.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null), (SongRepository) $receiver.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null), (ActivityRepository) $receiver.get(Reflection.getOrCreateKotlinClass(ActivityRepository.class), null, null), (AuthManager) $receiver.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null));
    }
}
