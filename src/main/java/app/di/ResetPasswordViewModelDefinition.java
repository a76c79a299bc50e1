/*
 * Creates a ResetPasswordViewModel when Koin invokes this function. The Scope supplies a Context
 * and an ActivityApi, which go to the constructor in that order. Each call to invoke produces a
 * new view model.
 */
package app.di;

import android.content.Context;

import api.ActivityApi;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

import password.ResetPasswordViewModel;

/**
 * Builds a ResetPasswordViewModel. It holds no state, so INSTANCE is shared.
 */
final class ResetPasswordViewModelDefinition extends Lambda<ResetPasswordViewModel> implements Function2<Scope, DefinitionParameters, ResetPasswordViewModel> {
    public static final ResetPasswordViewModelDefinition INSTANCE = new ResetPasswordViewModelDefinition();

    ResetPasswordViewModelDefinition() {
        super(2);
    }

    @Override
    public final ResetPasswordViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        // Both the Scope and the parameter list must be non-null, or invoke throws before any
        // lookup.
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // The Context is resolved first and the ActivityApi second. If either type has no
        // definition in the Scope, Koin's get fails.
        return new ResetPasswordViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (ActivityApi) $this$viewModel.get(Reflection.getOrCreateKotlinClass(ActivityApi.class), null, null));
    }
}
