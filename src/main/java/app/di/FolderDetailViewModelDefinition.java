/*
 * Creates a FolderDetailViewModel whenever Koin invokes this function. It resolves a Context, a
 * FolderRepository and a UserRepository from the calling Scope and passes them to the constructor
 * in that order. The Scope must already hold all three. INSTANCE is the single function object,
 * and it has no fields.
 */
package app.di;

import android.content.Context;
import app.nav.FolderDetailViewModel;
import com.garverex.control.data.repository.FolderRepository;
import com.garverex.control.data.repository.UserRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the FolderDetailViewModel from Context, FolderRepository, UserRepository, resolved by type with no qualifier.
 */
final class FolderDetailViewModelDefinition extends Lambda<FolderDetailViewModel> implements Function2<Scope, DefinitionParameters, FolderDetailViewModel> {
    public static final FolderDetailViewModelDefinition INSTANCE = new FolderDetailViewModelDefinition();

    FolderDetailViewModelDefinition() {
        super(2);
    }

    @Override
    public final FolderDetailViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Java evaluates these arguments left to right, so the Context is resolved first. If a
        // later lookup fails, the earlier dependencies have already been obtained and no view
        // model is returned.
        return new FolderDetailViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (FolderRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(FolderRepository.class), null, null),
            (UserRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null));
    }
}
