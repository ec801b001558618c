/*
 * Turns off nine-patch processing in the resource merge, and offers no stock aapt2 binary.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppPlugin;
import com.android.build.gradle.tasks.MergeResources;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.zt.jra.gradle.compat.BuildToolsCompat;
import com.zt.jra.gradle.compat.ResourcesCompat;

import java.nio.file.Path;

/**
 * The merge only processes nine-patch images, and there is no aapt2.
 */
public class ResourcesCompat10 implements ResourcesCompat {
  @Override
  public void disableCrunchAndProcess(MergeResources mergeResources) {
    mergeResources.setProcess9Patch(false);
  }

  @Override
  public Path getStockAapt2Binary(AppPlugin plugin, ProcessAndroidResources processResources,
                                  BuildToolsCompat buildToolsCompat) {
    // With null, an aapt2 binary is only found when the build's aapt2 binary property is given.
    return null;
  }
}
