/*
 * Supplies the AlbumsViewModel on request as a no-argument function, for the lazy in
 * AlbumsFragment. invoke gets the Koin container from the given component callbacks and resolves
 * AlbumsViewModel from the root scope, using the stored qualifier and parameters, each of which
 * may be null. AlbumsFragment passes null for both.
 */
package ui.albums;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

public final class KoinLazyGet extends Lambda<Object> implements Function0<Object> {
    final ComponentCallbacks callbacks;
    final Function0 parameters;
    final Qualifier qualifier;

    public KoinLazyGet(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 function0) {
        super(0);
        this.callbacks = componentCallbacks;
        this.qualifier = qualifier;
        this.parameters = function0;
    }

    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        return ComponentCallbackExtKt.getKoin(componentCallbacks).getRootScope().get(Reflection.getOrCreateKotlinClass(AlbumsViewModel.class), this.qualifier, this.parameters);
    }
}
