/*
 * Koin definition that creates a new EditPlaylistViewModel from Context, PlaylistRepository and
 * SongRepository resolved in the calling scope.
 */
package app.di;

import android.content.Context;

import com.garverex.control.data.repository.PlaylistRepository;
import com.garverex.control.data.repository.SongRepository;

import org.koin.core.scope.Scope;
import org.koin.core.parameter.DefinitionParameters;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import playlist.ui.EditPlaylistViewModel;

final class SearchViewModelDefinition2 extends Lambda<EditPlaylistViewModel> implements Function2<Scope, DefinitionParameters, EditPlaylistViewModel> {
    /**
     * Shared, field-free instance.
     */
    public static final SearchViewModelDefinition2 INSTANCE = new SearchViewModelDefinition2();

    SearchViewModelDefinition2() {
        // Arity 2 matches the scope and parameters that invoke takes.
        super(2);
    }

    @Override
    public final EditPlaylistViewModel invoke(Scope $receiver, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // PlaylistRepository is resolved before SongRepository, following the constructor; since
        // Java evaluates the gets left to right, a missing PlaylistRepository is reported before
        // SongRepository is looked up.
        return new EditPlaylistViewModel((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (PlaylistRepository) $receiver.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null), (SongRepository) $receiver.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null));
    }
}
