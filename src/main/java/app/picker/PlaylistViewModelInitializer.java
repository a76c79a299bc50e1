/*
 * Function that fetches a PlaylistPickerViewModel from the Koin root scope when invoked. It is
 * wrapped in a Lazy so the lookup happens once, on first access.
 */
package app.picker;

import android.content.ComponentCallbacks;

import org.koin.core.qualifier.Qualifier;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/** Resolves the {@link PlaylistPickerViewModel} from the dependency container when first needed. */
public final class PlaylistViewModelInitializer extends Lambda implements Function0 {
    /**
     * Used only to find the Koin instance, here the fragment that creates this function.
     */
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public PlaylistViewModelInitializer(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 function0) {
        super(0);
        this.callbacks = componentCallbacks;
        this.qualifier = qualifier;
        this.parameters = function0;
    }

    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        // Throws if no PlaylistPickerViewModel definition matches the qualifier; null qualifier
        // and parameters select the default definition.
        return org.koin.android.ext.android.ComponentCallbackExtKt.getKoin(componentCallbacks).getRootScope().get(Reflection.getOrCreateKotlinClass(PlaylistPickerViewModel.class), this.qualifier, this.parameters);
    }
}
