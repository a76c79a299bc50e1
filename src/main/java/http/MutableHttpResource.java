package http;

/**
 * Adds a descriptor setter to the read-only resource view and the header and body writers.
 */
public interface MutableHttpResource extends HttpMessageWriter, HttpResource {

    /**
     * @param descriptor The HTTP resource descriptor
     */
    void setDescriptor(String descriptor);

}
