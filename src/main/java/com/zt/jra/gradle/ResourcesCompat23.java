package com.zt.jra.gradle;

import com.android.build.gradle.AppPlugin;
import com.android.build.gradle.tasks.MergeResources;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.zt.jra.gradle.compat.BuildToolsCompat;
import com.zt.jra.gradle.compat.ResourcesCompat;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The merge crunches PNGs and processes resources; the build tools may bring an aapt2.
 */
public class ResourcesCompat23 implements ResourcesCompat {
  @Override
  public void disableCrunchAndProcess(MergeResources mergeResources) {
    mergeResources.setCrunchPng(false);
    mergeResources.setProcessResources(false);
  }

  /**
   * The build tools' aapt2, where it is there and can pin resource IDs.
   */
  @Override
  public Path getStockAapt2Binary(AppPlugin plugin, ProcessAndroidResources processResources,
                                  BuildToolsCompat buildToolsCompat) {
    if (!buildToolsCompat.aapt2SupportsPinning(plugin)) {
      return null;
    }
    Path aapt2 = buildToolsCompat.getLocation(plugin).toPath().resolve("aapt2");
    return Files.isRegularFile(aapt2) ? aapt2 : null;
  }
}
