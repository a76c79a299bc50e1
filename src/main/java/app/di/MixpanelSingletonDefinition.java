/*
 * Produces the MixpanelAPI client from the scope's Context and the value returned by
 * AppConfig.getSharedKey(). MixpanelWrapperDefinition requests a MixpanelAPI from the scope to
 * build AnalyticsTracker.
 */
package app.di;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class MixpanelSingletonDefinition extends Lambda<MixpanelAPI> implements Function2<Scope, DefinitionParameters, MixpanelAPI> {
    /**
     * Single shared instance of a stateless factory.
     */
    public static final MixpanelSingletonDefinition INSTANCE = new MixpanelSingletonDefinition();

    MixpanelSingletonDefinition() {
        // Arity 2 for scope and parameters.
        super(2);
    }

    @Override
    public final MixpanelAPI invoke(Scope $this$single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Context is the only dependency taken from the scope; MixpanelAPI.getInstance needs it as
        // its first argument.
        Context context = (Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        // The second argument comes from AppConfig, not from the definition parameters, which stay
        // unused.
        return MixpanelAPI.getInstance(context, AppConfig.getSharedKey());
    }
}
