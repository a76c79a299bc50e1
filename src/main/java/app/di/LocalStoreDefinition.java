/*
 * Koin definition that builds a new PlaylistSheetDialogViewModel; it needs the same three types as
 * the FolderSheetDialogViewModel definition, in the same order.
 */
package app.di;

import android.content.Context;

import com.garverex.control.data.repository.FolderRepository;
import com.garverex.control.data.repository.PlaylistRepository;

import org.koin.core.scope.Scope;
import org.koin.core.parameter.DefinitionParameters;

import folder.sheet.PlaylistSheetDialogViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class LocalStoreDefinition extends Lambda<PlaylistSheetDialogViewModel> implements Function2<Scope, DefinitionParameters, PlaylistSheetDialogViewModel> {
    /**
     * Single shared instance; no state is kept between invocations.
     */
    public static final LocalStoreDefinition INSTANCE = new LocalStoreDefinition();

    LocalStoreDefinition() {
        super(2);
    }

    @Override
    public final PlaylistSheetDialogViewModel invoke(Scope $receiver, DefinitionParameters it) {
        // A null scope throws here, before any dependency is fetched.
        Intrinsics.checkNotNullParameter($receiver, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Context, PlaylistRepository and FolderRepository are each fetched without qualifier or
        // parameters; a missing binding aborts construction.
        return new PlaylistSheetDialogViewModel((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (PlaylistRepository) $receiver.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null), (FolderRepository) $receiver.get(Reflection.getOrCreateKotlinClass(FolderRepository.class), null, null));
    }
}
