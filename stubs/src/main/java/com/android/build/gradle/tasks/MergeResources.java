/* Compile-only stand-in for the Android Gradle plugin's MergeResources: the setters of versions before 3.0,
 * and the 3.0.1 members the project calls, with 3.0.1's signatures. */
package com.android.build.gradle.tasks;

import com.android.build.gradle.internal.tasks.IncrementalTask;

import java.io.File;

public abstract class MergeResources extends IncrementalTask {
  public abstract void setCrunchPng(boolean crunchPng);
  public abstract void setProcess9Patch(boolean process9Patch);
  public abstract void setProcessResources(boolean processResources);

  public abstract File getOutputDir();
  public abstract boolean getProcessResources();
}
