/*
 * Koin definition that builds an AuthManager from the scope's Context and AnalyticsTracker; its
 * receiver check names "$this$single", unlike most definitions here.
 */
package app.di;

import android.content.Context;

import org.koin.core.scope.Scope;
import org.koin.core.parameter.DefinitionParameters;

import app.analytics.AnalyticsTracker;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import auth.AuthManager;

final class NetworkClientDefinition extends Lambda<AuthManager> implements Function2<Scope, DefinitionParameters, AuthManager> {
    public static final NetworkClientDefinition INSTANCE = new NetworkClientDefinition();

    NetworkClientDefinition() {
        super(2);
    }

    @Override
    public final AuthManager invoke(Scope $receiver, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // A new AuthManager is constructed on every invoke; ApiServiceDefinition.createClient
        // accepts an AuthManager of this type to attach bearer tokens.
        return new AuthManager((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AnalyticsTracker) $receiver.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker.class), null, null));
    }
}
