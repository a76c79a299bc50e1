/*
 * Builds a PlanListViewModel from the scope's Context and ActivityApi. Unlike most view model
 * factories here, it takes ActivityApi itself and no repository.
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

import ui.planlist.PlanListViewModel;

final class DatabaseRepoViewModelDefinition extends Lambda<PlanListViewModel> implements Function2<Scope, DefinitionParameters, PlanListViewModel> {
    /**
     * One shared, stateless instance.
     */
    public static final DatabaseRepoViewModelDefinition INSTANCE = new DatabaseRepoViewModelDefinition();

    DatabaseRepoViewModelDefinition() {
        // Arity 2 for the scope and parameters.
        super(2);
    }

    @Override
    public final PlanListViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        // Rejects a null scope before the two lookups below.
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Context first, ActivityApi second, matching the PlanListViewModel constructor; the
        // definition parameters are not used.
        return new PlanListViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (ActivityApi) $this$viewModel.get(Reflection.getOrCreateKotlinClass(ActivityApi.class), null, null));
    }
}
