/*
 * Builds a NewFolderViewModel for a Koin Scope. invoke checks its two arguments, resolves a
 * Context, a FolderRepository and an AnalyticsTracker from the Scope, and passes them to the
 * constructor. The AnalyticsTracker, like the others, must be registered in that Scope before this
 * runs.
 */
package app.di;

import android.content.Context;
import app.analytics.AnalyticsTracker;
import com.garverex.control.data.repository.FolderRepository;
import ui.folder.newfolder.NewFolderViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the NewFolderViewModel from Context, FolderRepository, AnalyticsTracker, resolved by type with no qualifier.
 */
final class NewFolderViewModelDefinition extends Lambda<NewFolderViewModel> implements Function2<Scope, DefinitionParameters, NewFolderViewModel> {
    public static final NewFolderViewModelDefinition INSTANCE = new NewFolderViewModelDefinition();

    NewFolderViewModelDefinition() {
        super(2);
    }

    @Override
    public final NewFolderViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        // A null Scope or parameter list ends invoke with an exception before anything is
        // resolved.
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // The order is fixed by the constructor: Context, FolderRepository, AnalyticsTracker. Java
        // resolves them left to right, so a failure on AnalyticsTracker comes after the first two
        // lookups have already run.
        return new NewFolderViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (FolderRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(FolderRepository.class), null, null),
            (AnalyticsTracker) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker.class), null, null));
    }
}
