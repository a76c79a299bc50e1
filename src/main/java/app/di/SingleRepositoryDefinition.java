/*
 * Builds a MediaLibrary from four dependencies in a Koin Scope: a Context, a PlaylistRepository, a
 * SongRepository and a RecentlyPlayedRepository. invoke checks both arguments for null, resolves
 * each dependency by type, and passes them to the constructor in that order. invoke keeps nothing
 * between calls, and INSTANCE is its one function object.
 */
package app.di;

import android.content.Context;
import app.notification.MediaLibrary;
import com.garverex.control.data.repository.PlaylistRepository;
import com.garverex.control.data.repository.RecentlyPlayedRepository;
import com.garverex.control.data.repository.SongRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the MediaLibrary singleton from Context, PlaylistRepository, SongRepository, RecentlyPlayedRepository, resolved by type with no qualifier.
 */
final class SingleRepositoryDefinition extends Lambda<MediaLibrary> implements Function2<Scope, DefinitionParameters, MediaLibrary> {
    public static final SingleRepositoryDefinition INSTANCE = new SingleRepositoryDefinition();

    SingleRepositoryDefinition() {
        // Lambda receives the arity 2, matching the Scope and DefinitionParameters of invoke.
        super(2);
    }

    @Override
    public final MediaLibrary invoke(Scope $this$single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The four lookups run left to right in constructor order. Each type must be registered in
        // the Scope, and one missing definition makes the whole call fail after the earlier
        // lookups have already run.
        return new MediaLibrary(
            (Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (PlaylistRepository) $this$single.get(Reflection.getOrCreateKotlinClass(PlaylistRepository.class), null, null),
            (SongRepository) $this$single.get(Reflection.getOrCreateKotlinClass(SongRepository.class), null, null),
            (RecentlyPlayedRepository) $this$single.get(Reflection.getOrCreateKotlinClass(RecentlyPlayedRepository.class), null, null));
    }
}
