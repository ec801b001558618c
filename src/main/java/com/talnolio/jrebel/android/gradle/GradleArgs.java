/*
 * Holds the string keys for build settings: logging, incremental compilation, layout, module path,
 * service port, split name, AAPT2 options and the target device's density, ABIs and version. The
 * class has only constants, so values are looked up elsewhere by these exact names.
 */
package com.talnolio.jrebel.android.gradle;

public class GradleArgs {
    /**
     * These two keys and LOGS_DIR use a different prefix from the rest, so a lookup must match the
     * whole string.
     */
    public static final String FORCE_SERIALIZATION = "jrebel.android.javac.force.serialization";
    public static final String TRACE_LOGGING = "jrebel.android.logs.trace";

    public static final String OPT_INCREMENTAL = "com.zt.jrebel.android.incrementaljavac";
    public static final String LAYOUT = "com.zt.jrebel.android.layout";
    public static final String MODULE_PATH = "com.zt.jrebel.android.modulePath";
    public static final String LOGS_DIR = "jrebel.android.logs.dir";
    public static final String PREHEAT_TRIGGER_KEY = "com.zt.jrebel.android.preheat.key";
    public static final String SERVICE_PORT = "com.zt.jrebel.android.service.port";
    public static final String SPLIT_NAME = "com.zt.jrebel.android.split.name";

    public static final String DEVICE_DENSITY = "com.zt.jrebel.android.device.density";
    public static final String DEVICE_ABIS = "com.zt.jrebel.android.device.abis";
    public static final String DEVICE_VERSION = "com.zt.jrebel.android.device.version";
    public static final String AAPT2_ENABLED = "com.zt.jrebel.android.aapt2.enabled";
    public static final String AAPT2_BINARY = "com.zt.jrebel.android.aapt2.binary";

}
