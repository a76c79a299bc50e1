/*
 * HTTP message extended with a status code and a reason phrase, both set through plain setters;
 * until they are set, the code is 0 and the phrase is null.
 */
package http;

/**
 * Basic implementation for modifyable http status.
 */
public class BasicHttpStatus extends BasicHttpMessage implements MutableHttpStatus {

    private short statusCode;
    private String reasonPhrase;

    public void setStatusCode(final short statusCode) {
        this.statusCode = statusCode;
    }

    public void setReasonPhrase(final String reasonPhrase) {
        this.reasonPhrase = reasonPhrase;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }
}
