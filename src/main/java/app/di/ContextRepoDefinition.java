/*
 * Builds a RenameFolderViewModel from the scope's Context and FolderRepository. invoke validates
 * both arguments, resolves the two types in order and returns a new view model each call.
 */
package app.di;

import android.content.Context;

import com.garverex.control.data.repository.FolderRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

import ui.renamefolder.RenameFolderViewModel;

final class ContextRepoDefinition extends Lambda<RenameFolderViewModel> implements Function2<Scope, DefinitionParameters, RenameFolderViewModel> {
    /**
     * One stateless instance serves every call.
     */
    public static final ContextRepoDefinition INSTANCE = new ContextRepoDefinition();

    ContextRepoDefinition() {
        // Arity 2, matching the scope and parameters.
        super(2);
    }

    @Override
    public final RenameFolderViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Context comes first and FolderRepository second, as the RenameFolderViewModel
        // constructor takes them. Qualifiers and parameters are null, so the default definitions
        // are used.
        return new RenameFolderViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (FolderRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(FolderRepository.class), null, null));
    }
}
