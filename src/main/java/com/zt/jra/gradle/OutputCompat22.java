package com.zt.jra.gradle;

/**
 * From 2.2 the package task is a PackageAndroidArtifact, which still names the APK it writes.
 */
public class OutputCompat22 extends OutputCompat10 {
}
