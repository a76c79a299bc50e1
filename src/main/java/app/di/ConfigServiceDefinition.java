/*
 * Koin definition that builds a new HelpViewModel from the scope's Context and
 * RecentlySearchedRepository.
 */
package app.di;

import android.content.Context;

import com.garverex.control.data.repository.RecentlySearchedRepository;

import org.koin.core.scope.Scope;
import org.koin.core.parameter.DefinitionParameters;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.settings.HelpViewModel;

final class ConfigServiceDefinition extends Lambda<HelpViewModel> implements Function2<Scope, DefinitionParameters, HelpViewModel> {
    /**
     * Single shared instance of this field-free function object.
     */
    public static final ConfigServiceDefinition INSTANCE = new ConfigServiceDefinition();

    ConfigServiceDefinition() {
        super(2);
    }

    @Override
    public final HelpViewModel invoke(Scope $receiver, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Both lookups use no qualifier and no parameters; a ClassCastException follows if the
        // scope returns an object of another type for either class, and a missing binding makes
        // Koin throw.
        return new HelpViewModel((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (RecentlySearchedRepository) $receiver.get(Reflection.getOrCreateKotlinClass(RecentlySearchedRepository.class), null, null));
    }
}
