/*
 * Builds a CropViewModel whose only dependency is the Context held by the Koin scope.
 */
package app.di;

import android.content.Context;

import crop.CropViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class ContextDefinition extends Lambda<CropViewModel> implements Function2<Scope, DefinitionParameters, CropViewModel> {
    /**
     * Shared instance; the class has no state to keep apart.
     */
    public static final ContextDefinition INSTANCE = new ContextDefinition();

    ContextDefinition() {
        // Two inputs, matching invoke.
        super(2);
    }

    @Override
    public final CropViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Only Context is resolved; the parameters argument is checked for null but never used.
        return new CropViewModel((Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
