/*
 * Builds a SymbolFile for each file in the task's symbol lists with package names. The package is
 * the trimmed first line of the file, and the whole file is kept as the symbol list.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.zt.jra.gradle.compat.SymbolsCompat;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The libraries' symbol lists come with their package on the first line.
 */
public class SymbolsCompat30 implements SymbolsCompat {
  @Override
  public List<SymbolFile> getSymbolFiles(ProcessAndroidResources processResources) {
    List<SymbolFile> ret = new ArrayList<>();
    for (File symbols : processResources.getSymbolListsWithPackageNames().getFiles()) {
      try {
        String packageName = Files.readAllLines(symbols.toPath(), StandardCharsets.UTF_8).get(0).trim();
        ret.add(new SymbolFile(packageName, symbols));
      } catch (IOException e) {
        // Any read failure stops the whole lookup instead of skipping that one file.
        throw new RuntimeException(e);
      }
    }
    return ret;
  }
}
