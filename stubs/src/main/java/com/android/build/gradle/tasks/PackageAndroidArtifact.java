/* Compile-only stand-in for the Android Gradle plugin's PackageAndroidArtifact: getOutputFile() of versions
 * before 3.0, and the 3.0.1 members the project calls, with 3.0.1's signatures. */
package com.android.build.gradle.tasks;

import com.android.build.gradle.internal.dsl.CoreSigningConfig;
import com.android.build.gradle.internal.tasks.IncrementalTask;

import java.io.File;

public abstract class PackageAndroidArtifact extends IncrementalTask {
  public abstract File getOutputFile();

  public abstract CoreSigningConfig getSigningConfig();
  public abstract void setSigningConfig(CoreSigningConfig signingConfig);
  public abstract File getOutputDirectory();
}
