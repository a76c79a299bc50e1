/*
 * Resolves the PlaylistSheetDialogViewModel from Koin's root scope using the given component
 * callbacks, qualifier and parameter supplier. Passed to LazyKt.lazy, it runs on the first
 * getValue, so the lookup happens on first use and not when the fragment is constructed.
 */
package folder.sheet;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

public final class PlaylistViewModelLazy extends Lambda implements Function0 {

    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public PlaylistViewModelLazy(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        ComponentCallbacks callbacks = this.callbacks;
        Qualifier qualifier = this.qualifier;
        Function0 parameters = this.parameters;
        // A null qualifier and null parameters, as PlaylistSheetFragment passes them, select the
        // default definition with no injection parameters.
        return ComponentCallbackExtKt.getKoin(callbacks).getRootScope().get(Reflection.getOrCreateKotlinClass(PlaylistSheetDialogViewModel.class), qualifier, parameters);
    }

}
