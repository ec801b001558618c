package com.zt.jra.gradle;

import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.android.builder.model.AndroidLibrary;
import com.zt.jra.gradle.compat.SymbolsCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The task's libraries are the model's AndroidLibrary: each gives its R.txt, and its package from
 * its manifest.
 */
public class SymbolsCompat22 implements SymbolsCompat {
  @Override
  public List<SymbolFile> getSymbolFiles(ProcessAndroidResources processResources) {
    List<SymbolFile> ret = new ArrayList<>();
    for (Object library : processResources.getLibraries()) {
      AndroidLibrary androidLibrary = (AndroidLibrary) library;
      ret.add(new SymbolFile(SymbolsCompat10.manifestPackage(androidLibrary.getManifest()), androidLibrary.getSymbolFile()));
    }
    return ret;
  }
}
