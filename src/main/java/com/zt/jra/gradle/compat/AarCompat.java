package com.zt.jra.gradle.compat;

import com.android.build.gradle.internal.variant.BaseVariantData;

import java.util.Set;

import org.gradle.api.Project;

/**
 * Finds the library outputs of other projects in the build, whose classes may be reloaded. Both
 * sets hold absolute paths.
 */
public interface AarCompat {

  /**
   * Class jars of library projects that the variant takes in directly, not through an AAR.
   */
  Set<String> getDirectReloadableJars(BaseVariantData variantData, Project project);

  /**
   * Folders of AARs built by library projects, as the variant unpacks them.
   */
  Set<String> getReloadableAars(BaseVariantData variantData, Project project);
}
