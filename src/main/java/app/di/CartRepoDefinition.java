/*
 * Builds a HomeViewModel from a Context, an AuthManager and a SongRepository, each looked up in
 * the given Koin scope by class. Nothing is cached here, so each invoke call constructs a new view
 * model from whatever the scope returns.
 */
package app.di;

import android.content.Context;

import auth.AuthManager;

import com.garverex.control.data.repository.SongRepository;

import home.HomeViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class CartRepoDefinition extends Lambda<HomeViewModel> implements Function2<Scope, DefinitionParameters, HomeViewModel> {
    /**
     * Reused because the class holds no fields.
     */
    public static final CartRepoDefinition INSTANCE = new CartRepoDefinition();

    CartRepoDefinition() {
        // Two-argument function: scope and parameters.
        super(2);
    }

    @Override
    public final HomeViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Dependencies resolve in the order written, and the definition parameters play no part in
        // the result.
        return new HomeViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (AuthManager) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null),
            (SongRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null));
    }
}
