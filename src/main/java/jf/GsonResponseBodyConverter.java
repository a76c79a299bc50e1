/*
 * Parses a response body into T using a Gson TypeAdapter over the body's character stream. It
 * requires the whole document to be consumed and always closes the body.
 */
package jf;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import java.io.IOException;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> adapter;
    private final Gson gson;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // newJsonReader applies the Gson instance's reader settings, such as leniency.
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        T result;
        try {
            result = adapter.read(jsonReader);
            // Trailing content after the first value is rejected. For example, a second object
            // after the first raises JsonIOException.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
        } finally {
            // Runs whether parsing succeeds or throws, so the body is closed in both cases.
            value.close();
        }

        return result;
    }
}
