/*
 * Mutable HTTP message with an optional byte body and headers stored in a TreeMap ordered by
 * String.CASE_INSENSITIVE_ORDER, so field names match regardless of case for every get, put and
 * containment check.
 */
package http;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Basic implementation for a modifyable HTTP message. Headers are treated case insensitive.
 */
public class BasicHttpMessage implements HttpMessageWriter {

    private byte[] body;
    private TreeMap<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public BasicHttpMessage() {
        super();
    }

    public boolean hasHeader(final String field) {
        return headers.containsKey(field);
    }

    public Iterator<String> getHeaderNames() {
        // Names iterate in case-insensitive sorted order, and remove() on this iterator throws.
        return Collections.unmodifiableSet(headers.keySet()).iterator();
    }

    public void putHeader(final String field, final String value) {
        headers.put(field, value);
    }

    public void setBody(final byte[] body) {
        this.body = body;
    }

    public String getHeader(final String field) {
        final String value = headers.get(field);
        // A missing header reads as an empty string, never null; use hasHeader to tell an absent
        // header from an empty one.
        return value == null ? "" : value;
    }

    public byte[] getBody() {
        return body;
    }

}
