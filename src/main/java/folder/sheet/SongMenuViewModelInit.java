/*
 * A no-argument Function0 that the fragment's Lazy invokes to fetch a SongSheetViewModel from
 * Koin's root scope, through the Koin instance reachable from the given ComponentCallbacks. The
 * stored qualifier and parameters are passed unchanged to the lookup; SongMenuFragment supplies
 * null for both.
 */
package folder.sheet;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;

import org.koin.core.qualifier.Qualifier;

public final class SongMenuViewModelInit extends Lambda implements Function0 {

    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public SongMenuViewModelInit(ComponentCallbacks callbacks, Qualifier qualifier, Function0 function0) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = function0;
    }

    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        Qualifier qualifier = this.qualifier;
        Function0 function0 = this.parameters;
        Object value = ComponentCallbackExtKt.getKoin(componentCallbacks).getRootScope()
                .get(Reflection.getOrCreateKotlinClass(SongSheetViewModel.class), qualifier, function0);
        return value;
    }
}
