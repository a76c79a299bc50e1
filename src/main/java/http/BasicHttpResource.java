/*
 * HTTP message that also carries a resource descriptor, which starts as "*" and can be replaced by
 * any non-null string.
 */
package http;

/**
 * Basic implementation for modifyable HttpResources.
 */
public class BasicHttpResource extends BasicHttpMessage implements MutableHttpResource {

    private String descriptor = "*";

    public BasicHttpResource() {
        super();
    }

    @Override
    public String getDescriptor() {
        return descriptor;
    }

    @Override
    public void setDescriptor(String descriptor) {
        // This check keeps getDescriptor from ever returning null.
        if (descriptor == null) {
            throw new IllegalArgumentException("http resource descriptor must not be null");
        }
        this.descriptor = descriptor;
    }
}
