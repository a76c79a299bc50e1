package jf;

import ae.ResponseBody;

import if_.Converter;

import java.io.IOException;

import s8.Gson;
import s8.JsonIOException;
import s8.TypeAdapter;

import z8.JsonReader;
import z8.JsonToken;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> adapter;
    private final Gson gson;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        JsonReader jsonReader = gson.n(value.a());
        T result;
        try {
            result = adapter.b(jsonReader);
            // Trailing content after the first JSON value is rejected. For example, "{}{}" fails
            // here.
            if (jsonReader.G0() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
        } finally {
            // The body is closed whether parsing succeeds or throws.
            value.close();
        }

        return result;
    }
}
