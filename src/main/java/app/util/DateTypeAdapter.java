/*
 * Gson adapter that reads and writes dates as UTC timestamp strings with milliseconds and a
 * literal Z suffix. Both directions build a new SimpleDateFormat on each call, using the US locale
 * and the UTC zone.
 */
package app.util;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public class DateTypeAdapter extends TypeAdapter<Date> {
    private final String pattern;

    public DateTypeAdapter() {
        this.pattern = "yyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'";
    }

    /**
     * Returns null instead of throwing when the string does not match the pattern, so a malformed
     * timestamp becomes a null field.
     */
    private final Date parseDate(String s) {
        try {
            // A new formatter is built on each call instead of sharing one, because
            // SimpleDateFormat is not thread-safe.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            return simpleDateFormat.parse(s);
        }
        catch(ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Date read(JsonReader input) throws IOException {
        // A JSON null is consumed and mapped to null before nextString runs, because nextString
        // would reject it.
        if (input.peek() == JsonToken.NULL) {
            input.skipValue();
            return null;
        }
        return this.parseDate(input.nextString());
    }

    @Override
    public void write(JsonWriter out, Date date) throws IOException {
        if(date == null) {
            out.nullValue();
        }
        else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            out.value(simpleDateFormat.format(date));
        }
    }
}
