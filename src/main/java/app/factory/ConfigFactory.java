/*
 * Log factory whose create call returns a new, empty CommonSchemaEvent each time.
 */
package app.factory;

import events.CommonSchemaEvent;

import com.microsoft.appcenter.ingestion.models.json.AbstractLogFactory;

public class ConfigFactory extends AbstractLogFactory {

    @Override
    public CommonSchemaEvent create() {
        return new CommonSchemaEvent();
    }
}
