package com.garverex.control;

/**
 * Build constants (the Android build would generate this class).
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.garverex.control";
    public static final String BUILD_TYPE = "debug";
    public static final boolean DEBUG = true;
}
