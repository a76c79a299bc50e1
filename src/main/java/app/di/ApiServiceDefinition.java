package app.di;

import okhttp3.OkHttpClient;

import bf.a_2;

import org.koin.core.scope.Scope;

import retrofit2.Retrofit;

import java.util.Date;

import kf.k_2;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.logging.HttpLoggingInterceptor;

import remote.ApiService;

import app.util.BooleanTypeAdapter;
import app.util.DateTypeAdapter;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Builds the Retrofit ApiService. Each call creates its own OkHttpClient, Gson and Retrofit, and
 * nothing is cached here.
 */
final class ApiServiceDefinition extends Lambda implements Function2<Scope, a_2, ApiService> {
    public static final ApiServiceDefinition INSTANCE = new ApiServiceDefinition();

    ApiServiceDefinition() {
        super(2);
    }

    @Override
    public final ApiService invoke(Scope $receiver, a_2 it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Kotlin default-arguments constructor: keeps the interceptor's default logger
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(null, 1, null);
        // BASIC logs only the request and response lines, not headers or bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(interceptor);
        // A field fooBar maps to the JSON key foo_bar. The boolean adapter covers primitive
        // boolean fields only, not boxed Boolean ones.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter()).registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
        // Retrofit rejects a base URL whose path does not end in a slash.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConfig.getStorageBaseUrl()).addCallAdapterFactory(k_2.f()).addConverterFactory(GsonConverterFactory.create(gson)).client(httpClient.build()).build();
        Object objCreate = retrofit.create(ApiService.class);
        Intrinsics.checkNotNullExpressionValue(objCreate, "retrofit.create(S3Service::class.java)");
        return (ApiService) objCreate;
    }
}
