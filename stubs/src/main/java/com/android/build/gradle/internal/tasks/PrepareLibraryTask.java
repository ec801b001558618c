/* Compile-only stand-in for the Android Gradle plugin's PrepareLibraryTask of versions before 2.3. */
package com.android.build.gradle.internal.tasks;

import java.io.File;

import org.gradle.api.DefaultTask;

public abstract class PrepareLibraryTask extends DefaultTask {
  public abstract File getBundle();
  public abstract File getExplodedDir();
}
