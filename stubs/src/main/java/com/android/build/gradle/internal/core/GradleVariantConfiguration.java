/* Compile-only stand-in for the Android Gradle plugin's GradleVariantConfiguration with the library list
 * of versions before 2.2. */
package com.android.build.gradle.internal.core;

import com.android.build.gradle.internal.dsl.CoreBuildType;
import com.android.build.gradle.internal.dsl.CoreProductFlavor;
import com.android.builder.core.VariantConfiguration;
import com.android.builder.dependency.LibraryDependency;

import java.util.List;

public abstract class GradleVariantConfiguration extends VariantConfiguration<CoreBuildType, CoreProductFlavor, CoreProductFlavor> {
  GradleVariantConfiguration() {
    super(null, null, null, null, null, null, null);
  }

  public abstract List<LibraryDependency> getAllLibraries();
}
