/* Compile-only stand-in for the Android Gradle plugin's multidex task JarMergingTask of versions before 1.5. */
package com.android.build.gradle.internal.tasks.multidex;

import org.gradle.api.DefaultTask;

public abstract class JarMergingTask extends DefaultTask {
}
