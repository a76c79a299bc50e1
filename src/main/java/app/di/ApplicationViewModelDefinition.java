/*
 * Has the shape of a Koin definition: a function of the Scope and the DefinitionParameters. Each
 * call to invoke asks that Scope for an Application and an ActivityApi and passes both to a fresh
 * FeedbackViewModel. invoke keeps nothing between calls.
 */
package app.di;

import android.app.Application;
import api.ActivityApi;
import ui.settings.feedback.FeedbackViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the FeedbackViewModel from Application, ActivityApi, resolved by type with no qualifier.
 */
final class ApplicationViewModelDefinition extends Lambda<FeedbackViewModel> implements Function2<Scope, DefinitionParameters, FeedbackViewModel> {
    public static final ApplicationViewModelDefinition INSTANCE = new ApplicationViewModelDefinition();

    ApplicationViewModelDefinition() {
        // The 2 is the arity handed to Lambda, and it matches the two parameters of invoke.
        super(2);
    }

    @Override
    public final FeedbackViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        // A null Scope or parameter list ends the call with an exception before anything is
        // resolved.
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        return new FeedbackViewModel(
            (Application) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Application.class), null, null),
            (ActivityApi) $this$viewModel.get(Reflection.getOrCreateKotlinClass(ActivityApi.class), null, null));
    }
}
