/*
 * Wraps a non-null Device as a ListItem so device lists can hold it. The constructor rejects null.
 */
package jc;

import adapter.ListItem;

import kotlin.jvm.internal.Intrinsics;

import app.music.model.Device;

public final class DeviceItem extends ListItem {

    private final Device device;

    public DeviceItem(Device device) {
        super();
        Intrinsics.checkNotNullParameter(device, "device");
        this.device = device;
    }

    public final Device getDevice() {
        return this.device;
    }
}
