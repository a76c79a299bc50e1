/*
 * Builds an EditProfileViewModel from the Koin scope's Context, UserRepository and AuthManager,
 * each fetched by class and passed positionally to the constructor.
 */
package app.di;

import android.content.Context;

import auth.AuthManager;

import com.garverex.control.data.repository.UserRepository;

import editprofile.EditProfileViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class UserRepoDefinition extends Lambda<EditProfileViewModel> implements Function2<Scope, DefinitionParameters, EditProfileViewModel> {
    /**
     * One stateless instance serves every call.
     */
    public static final UserRepoDefinition INSTANCE = new UserRepoDefinition();

    UserRepoDefinition() {
        // Arity 2 for scope and parameters.
        super(2);
    }

    @Override
    public final EditProfileViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        // Null scope is rejected before resolution starts.
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // UserRepository comes before AuthManager here, the reverse of the ArtistAvatarViewModel
        // factory, so each list must match its own constructor; the definition parameters go
        // unused.
        return new EditProfileViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (UserRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null),
            (AuthManager) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null));
    }
}
