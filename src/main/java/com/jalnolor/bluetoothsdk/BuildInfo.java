package com.jalnolor.bluetoothsdk;

/**
 * Build information of the library.
 */
final public class BuildInfo {
    /** The package name of the library. */
    public static final String LIBRARY_PACKAGE_NAME = "com.jalnolor.bluetoothsdk";

    /** The version code of the library. */
    public static final int VERSION_CODE = 148;

    /** The version name of the library. */
    public static final String VERSION_NAME = "1.5.2.9.1";

    /** The build type. */
    public static final String BUILD_TYPE = "release";

    /** Whether the build is a debug build. */
    public static final boolean DEBUG = false;
}
