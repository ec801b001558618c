/*
 * Lists the absolute folders of the variant's compile-time Android libraries that belong to a
 * project of the build, and reports no direct reloadable jars.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.internal.variant.BaseVariantData;
import com.android.builder.model.AndroidLibrary;
import com.zt.jra.gradle.compat.AarCompat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.gradle.api.Project;

/**
 * Collects the folders of the variant's compile libraries that come from projects, and never
 * reports direct jars.
 */
public class AarCompat22 implements AarCompat {
  @Override
  public Set<String> getDirectReloadableJars(BaseVariantData variantData, Project project) {
    return Collections.emptySet();
  }

  @Override
  public Set<String> getReloadableAars(BaseVariantData variantData, Project project) {
    Set<String> reloadableAars = new HashSet<>();
    for (AndroidLibrary library : variantData.getVariantConfiguration().getCompileAndroidLibraries()) {
      // A library whose getProject is null is left out; folders seen more than once add one entry,
      // as the result is a set.
      if (library.getProject() != null) {
        reloadableAars.add(library.getFolder().getAbsolutePath());
      }
    }
    return reloadableAars;
  }
}
