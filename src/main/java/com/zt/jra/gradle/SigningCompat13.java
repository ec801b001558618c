/*
 * Clears the signing config on every output's package task through the typed PackageApplication
 * setter; SigningCompat22 runs this first and then disables signing validation.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.api.BaseVariantOutput;
import com.android.build.gradle.tasks.PackageApplication;
import com.zt.jra.gradle.compat.SigningCompat;

/**
 * One package task per output: each packages without a signing config.
 */
public class SigningCompat13 implements SigningCompat {
  @Override
  public void disableSigning(ApplicationVariant variant) {
    // The cast requires each output's package task to be a PackageApplication.
    for (BaseVariantOutput output : Compat.VARIANTS.outputs(variant)) {
      ((PackageApplication) Compat.OUTPUT.getPackageTask(output)).setSigningConfig(null);
    }
  }
}
