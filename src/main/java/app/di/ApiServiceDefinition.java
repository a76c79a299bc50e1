/*
 * Builds the ApiService used over HTTP: create combines a base URL from AppConfig, a Gson
 * converter from createGson and an OkHttpClient from createClient into a Retrofit instance, then
 * asks Retrofit for the interface implementation. invoke only checks its arguments and delegates
 * to create, and each call to create builds a fresh Gson, client and Retrofit; nothing is cached
 * here.
 */
package app.di;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import auth.AuthManager;

import org.koin.core.parameter.DefinitionParameters;

import org.koin.core.scope.Scope;

import retrofit2.Retrofit;

import java.util.Date;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.logging.HttpLoggingInterceptor;

import api.ApiService;

import app.util.BooleanTypeAdapter;
import app.util.DateTypeAdapter;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

final class ApiServiceDefinition extends Lambda<ApiService> implements Function2<Scope, DefinitionParameters, ApiService> {
    public static final ApiServiceDefinition INSTANCE = new ApiServiceDefinition();

    ApiServiceDefinition() {
        super(2);
    }

    @Override
    public final ApiService invoke(Scope $receiver, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return create();
    }

    static ApiService create() {
        // Retrofit's baseUrl rejects a URL whose path does not end in "/". Passing null to
        // createClient leaves out the token interceptor, so this client adds no Authorization
        // header.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConfig.getStorageBaseUrl()).addConverterFactory(GsonConverterFactory.create(createGson())).client(createClient(null)).build();
        Object objCreate = retrofit.create(ApiService.class);
        Intrinsics.checkNotNullExpressionValue(objCreate, "retrofit.create(S3Service::class.java)");
        return (ApiService) objCreate;
    }

    /**
     * The HTTP client of both APIs. With an AuthManager, each request carries its token as
     * "Authorization: Bearer <token>".
     */
    static OkHttpClient createClient(AuthManager authManager) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        if (authManager != null) {
            // The token is read on each request rather than once when the client is built, so a
            // changed token is used from the next call on; a null token leaves the request
            // unchanged.
            httpClient.addInterceptor(chain -> {
                String token = authManager.getAuthToken();
                Request request = chain.request();
                if (token != null) {
                    request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                }
                return chain.proceed(request);
            });
        }
        // Added after the token interceptor, so it sees the request already carrying the header;
        // at BASIC level it logs only request and response lines, not headers.
        httpClient.addInterceptor(interceptor);
        return httpClient.build();
    }

    /** The one Gson of both APIs. */
    static Gson createGson() {
        // With LOWER_CASE_WITH_UNDERSCORES a field named createdAt maps to the JSON key
        // created_at. The boolean adapter is bound to primitive boolean through Boolean.TYPE, and
        // the date adapter to java.util.Date.
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter()).registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
    }
}
