/*
 * Koin definition that builds a new NotificationsViewModel from the Context and ActivityApi
 * registered in the calling scope.
 */
package app.di;

import android.content.Context;

import api.ActivityApi;

import org.koin.core.scope.Scope;
import org.koin.core.parameter.DefinitionParameters;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import ui.settings.notifications.NotificationsViewModel;

final class CacheServiceDefinition extends Lambda<NotificationsViewModel> implements Function2<Scope, DefinitionParameters, NotificationsViewModel> {
    public static final CacheServiceDefinition INSTANCE = new CacheServiceDefinition();

    CacheServiceDefinition() {
        super(2);
    }

    @Override
    public final NotificationsViewModel invoke(Scope $receiver, DefinitionParameters it) {
        // Kotlin's null check throws NullPointerException naming "$this$viewModel" if the scope is
        // null, before any lookup runs.
        Intrinsics.checkNotNullParameter($receiver, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Context is resolved before ActivityApi because Java evaluates arguments left to right;
        // if the first lookup fails, the second is never attempted.
        return new NotificationsViewModel((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (ActivityApi) $receiver.get(Reflection.getOrCreateKotlinClass(ActivityApi.class), null, null));
    }
}
