/*
 * Wraps the scope's MixpanelAPI in an AnalyticsTracker. LoginViewModel, CommentsViewModel,
 * RegisterViewModel and MainViewModel receive this tracker in their factories here, not
 * MixpanelAPI itself.
 */
package app.di;

import app.analytics.AnalyticsTracker;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class MixpanelWrapperDefinition extends Lambda<AnalyticsTracker> implements Function2<Scope, DefinitionParameters, AnalyticsTracker> {
    /**
     * One stateless instance is reused.
     */
    public static final MixpanelWrapperDefinition INSTANCE = new MixpanelWrapperDefinition();

    MixpanelWrapperDefinition() {
        // Two inputs: scope and parameters.
        super(2);
    }

    @Override
    public final AnalyticsTracker invoke(Scope $this$single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The only lookup is MixpanelAPI, with null qualifier and parameters. If it cannot be
        // resolved, no tracker is built.
        return new AnalyticsTracker((MixpanelAPI) $this$single.get(Reflection.getOrCreateKotlinClass(MixpanelAPI.class), null, null));
    }
}
