package http;

/**
 * Simple HTTP resource addressed by a descriptor.
 */
public interface HttpResource extends HttpMessage {

    /**
     * @return the resource descriptor
     */
    String getDescriptor();
}
