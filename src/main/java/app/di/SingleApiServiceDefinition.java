/*
 * Supplies a SongDownloader in Koin's definition shape. invoke checks its arguments, resolves a
 * Context and an AuthManager from the Scope, and passes them to the SongDownloader constructor.
 * invoke itself caches nothing, so any sharing of one downloader depends on how this function is
 * registered.
 */
package app.di;

import android.content.Context;
import auth.AuthManager;
import app.download.SongDownloader;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the SongDownloader singleton from Context, AuthManager, resolved by type with no qualifier.
 */
final class SingleApiServiceDefinition extends Lambda<SongDownloader> implements Function2<Scope, DefinitionParameters, SongDownloader> {
    public static final SingleApiServiceDefinition INSTANCE = new SingleApiServiceDefinition();

    SingleApiServiceDefinition() {
        super(2);
    }

    @Override
    public final SongDownloader invoke(Scope $this$single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The Context is resolved before the AuthManager. A missing definition for either type
        // aborts the call with Koin's error.
        return new SongDownloader(
            (Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
            (AuthManager) $this$single.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null));
    }
}
