/*
 * Lists the absolute extracted folders of the variant's flat list of compile-time Android
 * libraries that have a project path, and reports no direct reloadable jars.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.internal.variant.BaseVariantData;
import com.android.builder.dependency.level2.AndroidDependency;
import com.zt.jra.gradle.compat.AarCompat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.gradle.api.Project;

/**
 * Collects the extracted folders of the variant's flattened compile libraries that come from
 * projects, and never reports direct jars.
 */
public class AarCompat23 implements AarCompat {
  @Override
  public Set<String> getDirectReloadableJars(BaseVariantData variantData, Project project) {
    return Collections.emptySet();
  }

  @Override
  public Set<String> getReloadableAars(BaseVariantData variantData, Project project) {
    Set<String> reloadableAars = new HashSet<>();
    for (AndroidDependency library : variantData.getVariantConfiguration().getFlatCompileAndroidLibraries()) {
      // Libraries with a null project path are skipped; a library that appears more than once in
      // the list adds one path, since the result is a set.
      if (library.getProjectPath() != null) {
        reloadableAars.add(library.getExtractedFolder().getAbsolutePath());
      }
    }
    return reloadableAars;
  }
}
