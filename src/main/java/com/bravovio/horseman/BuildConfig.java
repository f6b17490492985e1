package com.bravovio.horseman;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.bravovio.horseman";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 34612;
    public static final String VERSION_NAME = "3.46.12";
}
