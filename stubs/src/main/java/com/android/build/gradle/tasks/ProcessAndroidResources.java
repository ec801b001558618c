/* Compile-only stand-in for the Android Gradle plugin's ProcessAndroidResources: the getters of versions
 * before 3.0, and the 3.0.1 members the project calls, with 3.0.1's signatures. */
package com.android.build.gradle.tasks;

import com.android.build.gradle.internal.dsl.AaptOptions;
import com.android.build.gradle.internal.tasks.IncrementalTask;

import java.io.File;

public abstract class ProcessAndroidResources extends IncrementalTask {
  public abstract File getPackageOutputFile();
  public abstract File getResDir();
  public abstract File getMergeResourcesOutputDir();

  public abstract File getManifestFile();
  public abstract File getSourceOutputDir();
  public abstract String getPackageForR();
  public abstract AaptOptions getAaptOptions();
  public abstract boolean getDebuggable();
  public abstract File getMergeBlameLogFolder();
}
