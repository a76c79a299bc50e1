/*
 * Lets Koin create a LibraryViewModel. invoke asks the receiving Scope for a Context, an
 * AuthManager and a UserRepository, in that order, and hands them to the constructor. Each call
 * returns a new view model, so any reuse is up to the code that registers this function.
 */
package app.di;

import android.content.Context;
import auth.AuthManager;
import app.library.LibraryViewModel;
import com.garverex.control.data.repository.UserRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the LibraryViewModel from Context, AuthManager, UserRepository, resolved by type with no qualifier.
 */
final class LibraryViewModelDefinition extends Lambda<LibraryViewModel> implements Function2<Scope, DefinitionParameters, LibraryViewModel> {
    public static final LibraryViewModelDefinition INSTANCE = new LibraryViewModelDefinition();

    LibraryViewModelDefinition() {
        super(2);
    }

    @Override
    public final LibraryViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        // Both arguments are checked for null first, so a null fails here rather than inside a
        // lookup.
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // The arguments follow the LibraryViewModel constructor order: Context, AuthManager,
        // UserRepository. A type missing from the Scope makes Koin's get fail.
        return new LibraryViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (AuthManager) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null),
            (UserRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null));
    }
}
