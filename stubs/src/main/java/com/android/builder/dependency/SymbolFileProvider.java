/* Compile-only stand-in for the Android Gradle plugin's SymbolFileProvider of versions before 2.2. */
package com.android.builder.dependency;

import java.io.File;

public interface SymbolFileProvider {
  File getManifest();
  File getSymbolFile();
}
