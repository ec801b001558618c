/* Compile-only stand-in for the Android Gradle plugin's dex task of versions before 1.5. */
package com.android.build.gradle.tasks;

import java.io.File;

import org.gradle.api.DefaultTask;

public abstract class Dex extends DefaultTask {
  public abstract File getOutputFolder();
  public abstract File getMainDexListFile();
}
