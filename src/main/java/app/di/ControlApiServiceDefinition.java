/*
 * Builds the backend client in two steps. invoke pulls the AuthManager from the Koin Scope, and
 * create turns it into a Retrofit instance and returns that instance's ActivityApi proxy. The
 * converter and the HTTP client both come from ApiServiceDefinition, so this service and that one
 * share one Gson setup and one client builder.
 */
package app.di;

import auth.AuthManager;
import api.ActivityApi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the Retrofit ActivityApi, the app backend at AppConfig.getApiBaseUrl().
 */
final class ControlApiServiceDefinition extends Lambda<ActivityApi> implements Function2<Scope, DefinitionParameters, ActivityApi> {
    public static final ControlApiServiceDefinition INSTANCE = new ControlApiServiceDefinition();

    ControlApiServiceDefinition() {
        super(2);
    }

    @Override
    public final ActivityApi invoke(Scope $this$single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The AuthManager must be registered in the Scope, or the lookup fails before any Retrofit
        // work starts.
        return create((AuthManager) $this$single.get(Reflection.getOrCreateKotlinClass(AuthManager.class), null, null));
    }

    static ActivityApi create(AuthManager authManager) {
        // The same Gson as ApiService; every request carries the session token.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConfig.getApiBaseUrl()).addConverterFactory(GsonConverterFactory.create(ApiServiceDefinition.createGson())).client(ApiServiceDefinition.createClient(authManager)).build();
        return retrofit.create(ActivityApi.class);
    }
}
