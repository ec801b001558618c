package com.zt.jra.gradle;

import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.android.builder.dependency.SymbolFileProvider;
import com.zt.jra.gradle.compat.SymbolsCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Each library of the task gives its R.txt, and its package from its manifest.
 */
public class SymbolsCompat10 implements SymbolsCompat {
  @Override
  public List<SymbolFile> getSymbolFiles(ProcessAndroidResources processResources) {
    List<SymbolFile> ret = new ArrayList<>();
    // A task that generates no R, such as a split's, has no libraries
    List<?> libraries = processResources.getLibraries();
    for (Object library : libraries == null ? Collections.emptyList() : libraries) {
      SymbolFileProvider provider = (SymbolFileProvider) library;
      ret.add(new SymbolFile(manifestPackage(provider.getManifest()), provider.getSymbolFile()));
    }
    return ret;
  }

  static String manifestPackage(File manifest) {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest)
          .getDocumentElement().getAttribute("package");
    } catch (Exception e) {
      throw new RuntimeException("Cannot read the package of " + manifest, e);
    }
  }
}
