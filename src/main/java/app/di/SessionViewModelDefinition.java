/*
 * Builds a RecentSongsViewModel from only the scope's Context and SongRepository. invoke checks
 * its arguments, resolves the two types and returns a new view model.
 */
package app.di;

import android.content.Context;

import com.garverex.control.data.repository.SongRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

import recentsongs.RecentSongsViewModel;

final class SessionViewModelDefinition extends Lambda<RecentSongsViewModel> implements Function2<Scope, DefinitionParameters, RecentSongsViewModel> {
    /**
     * Shared instance, since the factory has no fields.
     */
    public static final SessionViewModelDefinition INSTANCE = new SessionViewModelDefinition();

    SessionViewModelDefinition() {
        // Two inputs: scope and parameters.
        super(2);
    }

    @Override
    public final RecentSongsViewModel invoke(Scope $this$viewModel, DefinitionParameters it) {
        // Fails fast on a null scope.
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Context first, SongRepository second, as the constructor expects; no other dependency
        // and none of the definition parameters are used.
        return new RecentSongsViewModel(
            (Context) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (SongRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null));
    }
}
