/*
 * Builds a LoginViewModel from Context, ActivityApi, AuthManager, UserRepository and
 * AnalyticsTracker, all resolved from the Koin scope. Because it takes AnalyticsTracker, building
 * it also needs a resolvable MixpanelAPI. invoke keeps nothing between calls.
 */
package app.di;

import android.content.Context;

import api.ActivityApi;

import app.analytics.AnalyticsTracker;

import auth.AuthManager;

import com.garverex.control.data.repository.UserRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.login.LoginViewModel;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class ProfileViewModelDefinition extends Lambda<LoginViewModel> implements Function2<Scope, DefinitionParameters, LoginViewModel> {
    /**
     * Shared instance of a class with no fields.
     */
    public static final ProfileViewModelDefinition INSTANCE = new ProfileViewModelDefinition();

    ProfileViewModelDefinition() {
        // Arity 2 for scope and parameters.
        super(2);
    }

    @Override
    public final LoginViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        // Stops before any lookup if the scope is null.
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Order follows the LoginViewModel constructor: ActivityApi comes second, ahead of
        // AuthManager, and AnalyticsTracker comes last. The definition parameters are not passed
        // on.
        return new LoginViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (ActivityApi) $this$viewModel.get(Reflection.getOrCreateKotlinClass(ActivityApi.class), null, null),
            (AuthManager) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null),
            (UserRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null),
            (AnalyticsTracker) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker.class), null, null));
    }
}
