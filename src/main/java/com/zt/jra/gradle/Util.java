/*
 * Helpers for reading versions and project properties. The Android plugin version comes from the
 * Plugin-Version attribute in the manifest of the JAR that holds BasePlugin and is memoized in a
 * static map. The plugin's own version joins the specification and implementation versions of its
 * package.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.BasePlugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.codehaus.groovy.runtime.InvokerHelper;
import org.gradle.api.Project;

/**
 * Generic utility methods for common Gradle usage
 */
public class Util {

    /**
     * Keyed by class, though only BasePlugin is looked up. computeIfAbsent stores no null result,
     * so when the class is not loaded from a JAR the lookup repeats on every call.
     */
    private static final Map<Class<?>, String> androidPluginVersionCache = new HashMap<>();

    public static String getAndroidPluginVersion() {
        return androidPluginVersionCache.computeIfAbsent(BasePlugin.class,
                Util::getAndroidPluginVersion);
    }

    public static String getRebelPluginVersion() {
        // The two parts are joined with one space; a part the package manifest lacks prints as
        // null.
        return Util.class.getPackage().getSpecificationVersion() + ' ' + Util.class.getPackage().getImplementationVersion();
    }

    private static String getAndroidPluginVersion(Class clazz) {
        try {
            String className = clazz.getSimpleName() + ".class";
            String classPath = clazz.getResource(className).toString();
            if (!classPath.startsWith("jar")) {
                // Class not from JAR
                return null;
            }
            // A class in a JAR has a URL like jar:file:/p/x.jar!/a/B.class, so the text up to and
            // including the last ! names the JAR root, and the manifest path is appended to it.
            String manifestPath = classPath.substring(0, classPath.lastIndexOf("!") + 1) +
                    "/META-INF/MANIFEST.MF";
            URLConnection jarConnection = new URL(manifestPath).openConnection();
            // With caching off, the connection opens its own JAR file instead of sharing a cached
            // one.
            jarConnection.setUseCaches(false);
            try (InputStream jarInputStream = jarConnection.getInputStream()) {
                Manifest manifest = new Manifest(jarInputStream);
                Attributes attr = manifest.getMainAttributes();
                return attr.getValue("Plugin-Version");
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not detect Android Gradle Plugin version", e);
        }
    }

    public static Optional<String> getProp(Project project, String key) {
        // Any property value is converted to its string form, and a missing key gives an empty
        // Optional rather than null.
        return project.hasProperty(key)
                ? Optional.of(project.property(key).toString())
                : Optional.empty();
    }

    /**
     * A property of an Android plugin object, looked up when the build runs: for a member whose
     * type differs between the plugin versions that one class serves.
     */
    @SuppressWarnings("unchecked")
    public static <T> T property(Object target, String name) {
        return (T) InvokerHelper.getProperty(target, name);
    }

    public static boolean getBooleanProp(Project project, String key) {
        // Only the text true, in any letter case, gives true; a missing key or values such as yes
        // or 1 give false.
        return getProp(project, key).map(Boolean::valueOf).orElse(false);
    }
}
