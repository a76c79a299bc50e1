/*
 * Koin definition that builds a new SongSheetViewModel from the scope's Context, SongRepository
 * and PlaylistRepository.
 */
package app.di;

import android.content.Context;

import com.garverex.control.data.repository.PlaylistRepository;
import com.garverex.control.data.repository.SongRepository;

import org.koin.core.scope.Scope;
import org.koin.core.parameter.DefinitionParameters;

import folder.sheet.SongSheetViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class ProfileServiceDefinition extends Lambda<SongSheetViewModel> implements Function2<Scope, DefinitionParameters, SongSheetViewModel> {
    /**
     * One shared instance; the class has no fields.
     */
    public static final ProfileServiceDefinition INSTANCE = new ProfileServiceDefinition();

    ProfileServiceDefinition() {
        super(2);
    }

    @Override
    public final SongSheetViewModel invoke(Scope $receiver, DefinitionParameters it) {
        // Kotlin's null check throws NullPointerException naming "$this$viewModel" if no scope is
        // passed.
        Intrinsics.checkNotNullParameter($receiver, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // SongRepository precedes PlaylistRepository here, the reverse of the
        // EditPlaylistViewModel definition; a lookup failure stops construction.
        return new SongSheetViewModel((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (SongRepository) $receiver.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null), (PlaylistRepository) $receiver.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null));
    }
}
