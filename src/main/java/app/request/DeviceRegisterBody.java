package app.request;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceRegisterBody {
    private final String email;
    private final String password;
    private final String deviceToken;
    private final String deviceTokenPlatform;
    private final String deviceName;
    private final String deviceType;
    private final String deviceOsName;
    private final String deviceOsVersion;
    private final String devicePlatform;
    private final String deviceIdentifier;

    /**
     * Seven arguments are checked and throw when null. deviceToken, deviceName and
     * deviceIdentifier are not checked, so they can be null.
     */
    public DeviceRegisterBody(final String email, final String password, final String deviceToken, final String deviceTokenPlatform, final String deviceName, final String deviceType, final String deviceOsName, final String deviceOsVersion, final String devicePlatform, final String deviceIdentifier) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(deviceTokenPlatform, "deviceTokenPlatform");
        Intrinsics.checkNotNullParameter(deviceType, "deviceType");
        Intrinsics.checkNotNullParameter(deviceOsName, "deviceOsName");
        Intrinsics.checkNotNullParameter(deviceOsVersion, "deviceOsVersion");
        Intrinsics.checkNotNullParameter(devicePlatform, "devicePlatform");
        this.email = email;
        this.password = password;
        // Stored as given, even when null; no default token is substituted.
        this.deviceToken = deviceToken;
        this.deviceTokenPlatform = deviceTokenPlatform;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.deviceOsName = deviceOsName;
        this.deviceOsVersion = deviceOsVersion;
        this.devicePlatform = devicePlatform;
        this.deviceIdentifier = deviceIdentifier;
    }
}
