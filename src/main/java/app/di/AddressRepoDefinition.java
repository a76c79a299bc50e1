/*
 * Builds an ArtistAvatarViewModel from a Context, an AuthManager and a UserRepository, each
 * fetched from the Koin scope by type. The factory is stateless, and the definition parameters it
 * receives go unused.
 */
package app.di;

import android.content.Context;

import auth.AuthManager;

import com.garverex.control.data.repository.UserRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.onboarding.ArtistAvatarViewModel;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class AddressRepoDefinition extends Lambda<ArtistAvatarViewModel> implements Function2<Scope, DefinitionParameters, ArtistAvatarViewModel> {
    /**
     * Shared instance of a class that holds no state.
     */
    public static final AddressRepoDefinition INSTANCE = new AddressRepoDefinition();

    AddressRepoDefinition() {
        // Declares two inputs, matching the scope and parameters of invoke.
        super(2);
    }

    @Override
    public final ArtistAvatarViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Each get call passes null for both qualifier and parameters, so the unqualified
        // definition of each type is used. The three lookups run in the order the constructor
        // expects.
        return new ArtistAvatarViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (AuthManager) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null),
            (UserRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null));
    }
}
