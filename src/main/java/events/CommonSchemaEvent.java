package events;

import s9.c_2;

/**
 * Event subclass whose only override is the fixed type name returned by a().
 */
public class CommonSchemaEvent extends c_2 {
    @Override
    public String a() {
        return "commonSchemaEvent";
    }
}
