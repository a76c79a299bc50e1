package events;

import com.microsoft.appcenter.ingestion.models.one.CommonSchemaLog;

/**
 * Event subclass whose only override is the fixed type name returned by getType().
 */
public class CommonSchemaEvent extends CommonSchemaLog {
    @Override
    public String getType() {
        return "commonSchemaEvent";
    }
}
