package com.zt.jra.gradle;

import com.android.build.gradle.api.ApkVariantOutput;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.api.BaseVariantOutput;
import com.zt.jra.gradle.compat.SigningCompat;

/**
 * One package task per output: each packages without a signing config.
 */
public class SigningCompat13 implements SigningCompat {
  @Override
  public void disableSigning(ApplicationVariant variant) {
    for (BaseVariantOutput output : variant.getOutputs()) {
      ((ApkVariantOutput) output).getPackageApplication().setSigningConfig(null);
    }
  }
}
