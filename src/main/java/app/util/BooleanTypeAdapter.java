/*
 * Gson adapter that reads a boolean leniently from a JSON boolean, string or number, and writes it
 * back as a JSON boolean or null. read chooses its branch by looking up the peeked token in a
 * table that maps four token kinds to case numbers.
 */
package app.util;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class BooleanTypeAdapter extends TypeAdapter<Boolean> {
    public BooleanTypeAdapter() {
    }

    @Override
    public Boolean read(JsonReader input) throws IOException {
        Intrinsics.checkNotNullParameter(input, "input");
        JsonToken token = input.peek();
        // Tokens missing from the table map to 0 and a null token maps to -1; both fall to the
        // default branch, which throws.
        switch (token == null ? -1 : BooleanTypeAdapter.WhenMappings.$EnumSwitchMapping$0[token.ordinal()]) {
            case 1:
                return input.nextBoolean();
            case 2:
                // parseBoolean is true only for "true", ignoring case, so "yes" or "1" read as
                // false.
                return Boolean.parseBoolean(input.nextString());
            case 3:
                boolean result = true;
                // Any non-zero integer is true: 2 reads as true and 0 as false. nextInt throws on
                // a fractional number such as 1.5.
                if (input.nextInt() == 0) {
                    result = false;
                }

                return result;
            case 4:
                // The null token is consumed so the reader moves past it.
                input.skipValue();
                return null;
            default:
                throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + token);
        }
    }

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        Intrinsics.checkNotNullParameter(out, "out");
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    public static final class WhenMappings {
        public static final int[] $EnumSwitchMapping$0;

        static {
            int[] mapping = new int[JsonToken.values().length];
            mapping[JsonToken.BOOLEAN.ordinal()] = 1;
            mapping[JsonToken.STRING.ordinal()] = 2;
            mapping[JsonToken.NUMBER.ordinal()] = 3;
            mapping[JsonToken.NULL.ordinal()] = 4;
            $EnumSwitchMapping$0 = mapping;
        }
    }
}
