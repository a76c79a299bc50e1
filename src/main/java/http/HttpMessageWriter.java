package http;

/**
 * Modifiable variant of the simple HTTP message.
 */
public interface HttpMessageWriter extends HttpMessage {

    /**
     * @param field Field name
     * @param value Field value
     */
    void putHeader(String field, String value);

    /**
     * @param body The HTTP message body
     */
    void setBody(byte[] body);
}
