package app.factory;

import events.CommonSchemaEvent;

import core.BaseFactory;

public class ConfigFactory extends BaseFactory {

    @Override
    public CommonSchemaEvent create() {
        // A new event is returned on every call; nothing is cached.
        return new CommonSchemaEvent();
    }
}
