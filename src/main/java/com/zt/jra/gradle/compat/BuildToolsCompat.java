/*
 * Reads build-tools facts from the Android application plugin: a location, plus zipalign and AAPT2
 * pinning flags.
 */
package com.zt.jra.gradle.compat;

import com.android.build.gradle.AppPlugin;

import java.io.File;

public interface BuildToolsCompat {

    File getLocation(AppPlugin gradlePlugin);

    boolean getZipalignSharedObjects(AppPlugin appPlugin);

    boolean aapt2SupportsPinning(AppPlugin appPlugin);

}
