package http;

/**
 * HTTP status message.
 */
public interface HttpStatus extends HttpMessage {

    /**
     * @return the HTTP status reason phrase
     */
    String getReasonPhrase();

}
