/*
 * Tests the Gson setup the app registers: field names become snake_case, primitive booleans go
 * through BooleanTypeAdapter and dates go through DateTypeAdapter. Each case parses a small JSON
 * object into Item and checks one field.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.Date;

import org.junit.Test;

/** The adapters as the app registers them: snake_case names, lenient booleans, UTC dates. */
public class GsonAdaptersTest {
    static class Item {
        /**
         * Read from is_starred. The adapter is registered for Boolean.TYPE, so it applies to this
         * primitive field but not to a boxed Boolean.
         */
        boolean isStarred;
        Date createdAt;
    }

    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter())
            .registerTypeAdapter(Date.class, new DateTypeAdapter())
            .create();

    @Test
    public void readsBooleansFromEveryTokenKind() {
        assertTrue(gson.fromJson("{\"is_starred\":true}", Item.class).isStarred);
        // String values are matched ignoring case, and text such as yes reads false; a nonzero
        // number such as 2 reads true, and 0 reads false.
        assertTrue(gson.fromJson("{\"is_starred\":\"TRUE\"}", Item.class).isStarred);
        assertFalse(gson.fromJson("{\"is_starred\":\"yes\"}", Item.class).isStarred);
        assertTrue(gson.fromJson("{\"is_starred\":2}", Item.class).isStarred);
        assertFalse(gson.fromJson("{\"is_starred\":0}", Item.class).isStarred);
    }

    @Test(expected = JsonSyntaxException.class)
    public void rejectsABooleanGivenAsAnObject() {
        gson.fromJson("{\"is_starred\":{}}", Item.class);
    }

    @Test
    public void writesAndReadsUtcDates() {
        Item item = gson.fromJson("{\"created_at\":\"2020-03-04T05:06:07.089Z\"}", Item.class);
        // The millisecond part survives both ways, and the written string equals the one read, so
        // reading and writing both use UTC.
        assertEquals(1583298367089L, item.createdAt.getTime());
        assertTrue(gson.toJson(item).contains("\"created_at\":\"2020-03-04T05:06:07.089Z\""));
    }

    @Test
    public void unparseableOrNullDatesReadAsNull() {
        // Neither an unparseable string nor JSON null throws; both leave createdAt null.
        assertNull(gson.fromJson("{\"created_at\":\"yesterday\"}", Item.class).createdAt);
        assertNull(gson.fromJson("{\"created_at\":null}", Item.class).createdAt);
    }
}
