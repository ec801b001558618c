package com.zt.jra.gradle;

import com.android.build.gradle.internal.publishing.AndroidArtifacts;
import com.android.build.gradle.internal.variant.BaseVariantData;
import com.zt.jra.gradle.compat.AarCompat;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import org.gradle.api.Project;

/**
 * Library projects are no longer unpacked as AARs: the variant compiles against their class jars
 * directly, and those are the reloadable ones.
 */
public class AarCompat30 implements AarCompat {
  @Override
  public Set<String> getDirectReloadableJars(BaseVariantData variantData, Project project) {
    return variantData.getScope().getArtifactFileCollection(
        AndroidArtifacts.ConsumedConfigType.COMPILE_CLASSPATH,
        AndroidArtifacts.ArtifactScope.MODULE,
        AndroidArtifacts.ArtifactType.CLASSES).getFiles().stream()
        .map(File::getAbsolutePath)
        .collect(Collectors.toSet());
  }

  @Override
  public Set<String> getReloadableAars(BaseVariantData variantData, Project project) {
    return Collections.emptySet();
  }
}
