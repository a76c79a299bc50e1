/*
 * Contract for writing named boolean, long, int or arbitrary values. Each call returns a
 * ValueWriter for chaining and may throw IOException.
 */
package app.writer;

import java.io.IOException;

public interface ValueWriter {

    ValueWriter writeBoolean(String key, boolean value) throws IOException;

    ValueWriter writeLong(String key, long value) throws IOException;

    ValueWriter writeInt(String key, int value) throws IOException;

    ValueWriter writeValue(String key, Object value) throws IOException;
}
