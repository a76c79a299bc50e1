package jf;

import ae.MediaType;
import ae.RequestBody;

import if_.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import oe.Buffer;

import s8.Gson;
import s8.TypeAdapter;

import z8.JsonWriter;

final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.e("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final TypeAdapter<T> adapter;
    private final Gson gson;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        // Encodes as UTF-8 to match the charset declared in MEDIA_TYPE.
        OutputStreamWriter writer = new OutputStreamWriter(buffer.F0(), UTF_8);
        JsonWriter jsonWriter = gson.o(writer);
        adapter.d(jsonWriter, value);
        // Closing flushes the writer into the buffer. Reading the buffer before this can yield a
        // truncated body.
        jsonWriter.close();
        return RequestBody.e(MEDIA_TYPE, buffer.I0());
    }
}
