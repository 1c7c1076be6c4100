package com.zenrivio.avscanner;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String LIBRARY_PACKAGE_NAME = "com.zenrivio.avscanner";
    public static final String BUILD_TYPE = "release";
    public static final boolean FORCE_ENABLE_DEBUG_LOG = false;
    public static final int FORCE_LOG_LEVEL = 1;
}
