/*
 * Builds a PlanViewModel for a Koin Scope. invoke checks its two arguments for null, then looks up
 * a Context, a UserRepository and an AuthManager by type and passes them to the PlanViewModel
 * constructor. Each call creates a fresh view model, and INSTANCE holds no state of its own.
 */
package app.di;

import android.content.Context;
import auth.AuthManager;
import com.garverex.control.data.repository.UserRepository;
import ui.settings.plan.PlanViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the PlanViewModel from Context, UserRepository, AuthManager, resolved by type with no qualifier.
 */
final class RepositoryViewModelDefinition extends Lambda<PlanViewModel> implements Function2<Scope, DefinitionParameters, PlanViewModel> {
    public static final RepositoryViewModelDefinition INSTANCE = new RepositoryViewModelDefinition();

    RepositoryViewModelDefinition() {
        super(2);
    }

    @Override
    public final PlanViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        // A null argument ends the call with an exception before any dependency is resolved.
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // The arguments are evaluated left to right: Context, then UserRepository, then
        // AuthManager. That is the constructor order, and a missing registration for any of them
        // aborts the call.
        return new PlanViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (UserRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null),
            (AuthManager) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null));
    }
}
