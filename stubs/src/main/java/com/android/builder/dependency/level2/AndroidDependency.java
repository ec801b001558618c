/* Compile-only stand-in for the Android Gradle plugin's AndroidDependency of version 2.3. */
package com.android.builder.dependency.level2;

import java.io.File;

public abstract class AndroidDependency {
  public abstract String getProjectPath();
  public abstract File getExtractedFolder();
}
