package com.zt.jra.gradle;

import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.zt.jra.gradle.compat.SymbolsCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The task's libraries are the model's AndroidLibrary in 2.2 and AndroidDependency in 2.3: each
 * gives its R.txt, and its package from its manifest.
 */
public class SymbolsCompat22 implements SymbolsCompat {
  @Override
  public List<SymbolFile> getSymbolFiles(ProcessAndroidResources processResources) {
    List<SymbolFile> ret = new ArrayList<>();
    // A task that generates no R, such as a split's, has no libraries
    List<?> libraries = (List<?>) processResources.property(
        processResources.hasProperty("androidDependencies") ? "androidDependencies" : "libraries");
    for (Object library : libraries == null ? Collections.emptyList() : libraries) {
      ret.add(new SymbolFile(SymbolsCompat10.manifestPackage(Util.<File>property(library, "manifest")),
          Util.property(library, "symbolFile")));
    }
    return ret;
  }
}
