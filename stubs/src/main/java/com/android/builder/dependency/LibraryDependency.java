/* Compile-only stand-in for the Android Gradle plugin's LibraryDependency of versions before 2.2. */
package com.android.builder.dependency;

import java.io.File;

public interface LibraryDependency {
  String getProject();
  File getFolder();
}
