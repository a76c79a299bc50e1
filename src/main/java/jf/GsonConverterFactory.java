/*
 * Implements a Retrofit converter factory backed by one Gson instance. For each declared type it
 * fetches that type's TypeAdapter and wraps it in a request or response converter that shares the
 * same Gson. The annotations and the Retrofit instance passed in are not used.
 */
package jf;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

public final class GsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    public static jf.GsonConverterFactory create(Gson gson) {
        // Rejects a null Gson when the factory is created, rather than when the first converter is
        // used.
        if (gson != null) {
            return new jf.GsonConverterFactory(gson);
        } else {
            throw new NullPointerException("gson == null");
        }
    }

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is fetched from the type's TypeToken, so generic types such as a list of a
        // given class keep their type argument.
        return new jf.GsonRequestBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new GsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
