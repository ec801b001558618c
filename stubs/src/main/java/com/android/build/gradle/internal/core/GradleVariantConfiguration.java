/* Compile-only stand-in for the Android Gradle plugin's GradleVariantConfiguration with the library lists
 * of versions 1.2 to 2.3. */
package com.android.build.gradle.internal.core;

import com.android.build.gradle.internal.dsl.CoreBuildType;
import com.android.build.gradle.internal.dsl.CoreProductFlavor;
import com.android.builder.core.VariantConfiguration;
import com.android.builder.dependency.LibraryDependency;
import com.android.builder.dependency.level2.AndroidDependency;
import com.android.builder.model.AndroidLibrary;
import com.google.common.collect.ImmutableList;

import java.util.List;

public abstract class GradleVariantConfiguration extends VariantConfiguration<CoreBuildType, CoreProductFlavor, CoreProductFlavor> {
  GradleVariantConfiguration() {
    // Every argument to the superclass is null in this stub, unlike the plugin's class, which
    // passes its real variant configuration.
    super(null, null, null, null, null, null, null);
  }

  public abstract List<LibraryDependency> getAllLibraries();
  public abstract List<AndroidLibrary> getCompileAndroidLibraries();
  public abstract ImmutableList<AndroidDependency> getFlatCompileAndroidLibraries();
}
