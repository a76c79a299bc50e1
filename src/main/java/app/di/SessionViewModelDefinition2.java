/*
 * Koin definition that builds a new AlbumsViewModel whose only dependencies are Context and
 * SongRepository from the calling scope.
 */
package app.di;

import android.content.Context;

import com.garverex.control.data.repository.SongRepository;

import org.koin.core.scope.Scope;
import org.koin.core.parameter.DefinitionParameters;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import ui.albums.AlbumsViewModel;

final class SessionViewModelDefinition2 extends Lambda<AlbumsViewModel> implements Function2<Scope, DefinitionParameters, AlbumsViewModel> {
    public static final SessionViewModelDefinition2 INSTANCE = new SessionViewModelDefinition2();

    SessionViewModelDefinition2() {
        super(2);
    }

    @Override
    public final AlbumsViewModel invoke(Scope $receiver, DefinitionParameters it) {
        // The null checks throw before the scope is used.
        Intrinsics.checkNotNullParameter($receiver, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Each get passes null qualifier and parameters, so the default binding of each type is
        // used; each invoke yields a new view model.
        return new AlbumsViewModel((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (SongRepository) $receiver.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null));
    }
}
