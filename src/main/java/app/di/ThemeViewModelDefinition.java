/*
 * Builds a RegisterViewModel from Context, UserRepository and AnalyticsTracker in the Koin scope.
 * Unlike the LoginViewModel factory, it takes no AuthManager or ActivityApi.
 */
package app.di;

import android.content.Context;

import app.analytics.AnalyticsTracker;

import com.garverex.control.data.repository.UserRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

import app.register.RegisterViewModel;

final class ThemeViewModelDefinition extends Lambda<RegisterViewModel> implements Function2<Scope, DefinitionParameters, RegisterViewModel> {
    /**
     * Reused across calls because it holds no state.
     */
    public static final ThemeViewModelDefinition INSTANCE = new ThemeViewModelDefinition();

    ThemeViewModelDefinition() {
        // Arity 2 for scope and parameters.
        super(2);
    }

    @Override
    public final RegisterViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        // Rejects a null scope before resolving anything.
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // The three lookups follow the RegisterViewModel constructor order. Resolving
        // AnalyticsTracker requires MixpanelAPI to be available in the same scope.
        return new RegisterViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (UserRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null),
            (AnalyticsTracker) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker.class), null, null));
    }
}
