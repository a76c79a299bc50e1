package http;

import java.util.Iterator;

/**
 * Simple HTTP message including header and optional body.
 */
public interface HttpMessage {

    /**
     * Tell if a header is set.
     *
     * @param field Field name
     * @return true if field is set
     */
    boolean hasHeader(String field);

    /**
     * Iterator for header names.
     */
    Iterator<String> getHeaderNames();

    /**
     * @param field Field name
     * @return field value
     */
    String getHeader(String field);

    /**
     * @return the HTTP message body
     */
    byte[] getBody();

}
