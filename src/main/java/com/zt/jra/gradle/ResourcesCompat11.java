package com.zt.jra.gradle;

import com.android.build.gradle.tasks.MergeResources;

/**
 * The merge crunches PNGs and processes nine-patch images; there is no aapt2 yet.
 */
public class ResourcesCompat11 extends ResourcesCompat10 {
  @Override
  public void disableCrunchAndProcess(MergeResources mergeResources) {
    mergeResources.setCrunchPng(false);
    mergeResources.setProcess9Patch(false);
  }
}
