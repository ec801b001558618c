/* Compile-only stand-in for the Android Gradle plugin's PrepareDependenciesTask of versions before 3.0. */
package com.android.build.gradle.internal.tasks;

import org.gradle.api.DefaultTask;

public abstract class PrepareDependenciesTask extends DefaultTask {
}
