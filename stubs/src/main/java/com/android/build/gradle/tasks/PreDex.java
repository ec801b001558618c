/* Compile-only stand-in for the Android Gradle plugin's pre-dex task of versions before 1.5. */
package com.android.build.gradle.tasks;

import org.gradle.api.DefaultTask;

public abstract class PreDex extends DefaultTask {
}
