/*
 * Koin definition that creates a new FolderSheetDialogViewModel from the scope's Context,
 * PlaylistRepository and FolderRepository.
 */
package app.di;

import android.content.Context;

import com.garverex.control.data.repository.FolderRepository;
import com.garverex.control.data.repository.PlaylistRepository;

import org.koin.core.scope.Scope;
import org.koin.core.parameter.DefinitionParameters;

import folder.sheet.FolderSheetDialogViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class FileStoreDefinition extends Lambda<FolderSheetDialogViewModel> implements Function2<Scope, DefinitionParameters, FolderSheetDialogViewModel> {
    /**
     * Shared instance of this stateless function object; each invocation still returns a fresh
     * view model.
     */
    public static final FileStoreDefinition INSTANCE = new FileStoreDefinition();

    FileStoreDefinition() {
        super(2);
    }

    @Override
    public final FolderSheetDialogViewModel invoke(Scope $receiver, DefinitionParameters it) {
        // Kotlin's null check throws NullPointerException, naming the receiver "$this$viewModel",
        // when the scope argument is null.
        Intrinsics.checkNotNullParameter($receiver, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // The three gets are evaluated left to right, so Context resolves first; if any lookup
        // fails, no FolderSheetDialogViewModel is created.
        return new FolderSheetDialogViewModel((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (PlaylistRepository) $receiver.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null), (FolderRepository) $receiver.get(Reflection.getOrCreateKotlinClass(FolderRepository.class), null, null));
    }
}
