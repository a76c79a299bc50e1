/*
 * Has the shape of a Koin definition that yields a PlanDetailViewModel. invoke resolves a Context
 * and a UserRepository from the receiving Scope and passes them to the constructor, making a new
 * view model on every call.
 */
package app.di;

import android.content.Context;
import com.garverex.control.data.repository.UserRepository;
import plan.PlanDetailViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the PlanDetailViewModel from Context, UserRepository, resolved by type with no qualifier.
 */
final class ServiceViewModelDefinition extends Lambda<PlanDetailViewModel> implements Function2<Scope, DefinitionParameters, PlanDetailViewModel> {
    public static final ServiceViewModelDefinition INSTANCE = new ServiceViewModelDefinition();

    ServiceViewModelDefinition() {
        // The arity 2 given to Lambda matches the two parameters of invoke.
        super(2);
    }

    @Override
    public final PlanDetailViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // The arguments follow the constructor order, Context then UserRepository. Both must be
        // registered, or Koin's get fails before the view model exists.
        return new PlanDetailViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (UserRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null));
    }
}
