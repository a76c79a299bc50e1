package app.di;

import android.content.Context;

import org.koin.core.scope.Scope;
import bf.a_2;

import app.analytics.AnalyticsTracker;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.auth.AuthManager;

/**
 * Builds the AuthManager from Context and AnalyticsTracker only.
 */
final class NetworkClientDefinition extends Lambda implements Function2<Scope, a_2, AuthManager> {
    public static final NetworkClientDefinition INSTANCE = new NetworkClientDefinition();

    NetworkClientDefinition() {
        super(2);
    }

    @Override
    public final AuthManager invoke(Scope $receiver, a_2 it) {
        // The string only labels the parameter in the exception thrown when it is null. Renaming
        // it changes no behaviour.
        Intrinsics.checkNotNullParameter($receiver, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new AuthManager((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AnalyticsTracker) $receiver.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker.class), null, null));
    }
}
