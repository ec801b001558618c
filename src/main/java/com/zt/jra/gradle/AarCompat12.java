/*
 * Collects the folders of the variant's library dependencies that have a project, taken from the
 * variant configuration; direct jars are never reported.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.internal.variant.BaseVariantData;
import com.android.builder.dependency.LibraryDependency;
import com.zt.jra.gradle.compat.AarCompat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.gradle.api.Project;

public class AarCompat12 implements AarCompat {
  @Override
  public Set<String> getDirectReloadableJars(BaseVariantData variantData, Project project) {
    return Collections.emptySet();
  }

  @Override
  public Set<String> getReloadableAars(BaseVariantData variantData, Project project) {
    Set<String> reloadableAars = new HashSet<String>();
    for (LibraryDependency dependency : variantData.getVariantConfiguration().getAllLibraries()) {
      // Dependencies without a project are skipped; each kept folder is recorded by absolute path.
      if (dependency.getProject() != null) {
        reloadableAars.add(dependency.getFolder().getAbsolutePath());
      }
    }

    return reloadableAars;
  }
}
