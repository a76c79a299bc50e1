package jf;

import ae.RequestBody;
import ae.ResponseBody;

import if_.Converter;
import if_.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import s8.Gson;

import y8.TypeToken;

/**
 * Retrofit converter factory that reads and writes request and response bodies as JSON with the
 * given Gson, for any type.
 */
public final class GsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    /**
     * A null Gson fails here, with NullPointerException, rather than at the first conversion.
     */
    public static jf.GsonConverterFactory create(Gson gson) {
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
        // The type adapter is looked up once per type when Retrofit asks for a converter, then
        // reused on every call.
        return new jf.GsonRequestBodyConverter<>(gson, gson.k(TypeToken.b(type)));
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new GsonResponseBodyConverter<>(gson, gson.k(TypeToken.b(type)));
    }
}
