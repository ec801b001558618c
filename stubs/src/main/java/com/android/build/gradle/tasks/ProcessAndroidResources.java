/* Compile-only stand-in for the Android Gradle plugin's ProcessAndroidResources: the getters of versions
 * before 3.0 (getLibraries() with the erasure they share), and the 3.0.1 members the project calls, with 3.0.1's signatures. */
package com.android.build.gradle.tasks;

import com.android.build.gradle.internal.dsl.AaptOptions;
import com.android.build.gradle.internal.tasks.IncrementalTask;

import java.io.File;
import java.util.List;

import org.gradle.api.file.FileCollection;

public abstract class ProcessAndroidResources extends IncrementalTask {
  public abstract File getPackageOutputFile();
  public abstract File getResDir();
  public abstract File getMergeResourcesOutputDir();
  /** SymbolFileProviders before 2.2, AndroidLibrary in 2.2. */
  public abstract List<?> getLibraries();

  public abstract File getManifestFile();
  public abstract File getSourceOutputDir();
  public abstract String getPackageForR();
  public abstract AaptOptions getAaptOptions();
  public abstract boolean getDebuggable();
  public abstract File getMergeBlameLogFolder();
  public abstract FileCollection getSymbolListsWithPackageNames();
}
