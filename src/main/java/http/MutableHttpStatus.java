package http;

/**
 * Modifyable HTTP status message.
 */
public interface MutableHttpStatus extends HttpMessageWriter, HttpStatus {

    /**
     * @param statusCode The HTTP status code
     */
    void setStatusCode(final short statusCode);

    /**
     * Sets the text later returned by HttpStatus.getReasonPhrase.
     */
    void setReasonPhrase(final String reasonPhrase);

}
