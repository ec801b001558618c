package com.zt.jra.gradle;

import java.io.File;

/**
 * A library's resource symbol list and the package its R class is generated in.
 */
public class SymbolFile {
  public final String packageName;
  public final File symbols;

  public SymbolFile(String packageName, File symbols) {
    this.packageName = packageName;
    this.symbols = symbols;
  }
}
