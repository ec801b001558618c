package com.zt.jra.gradle;

import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.api.BaseVariantOutput;
import com.zt.jra.gradle.compat.SigningCompat;

/**
 * One package task per output: each packages without a signing config, which its setter takes as
 * the DSL's SigningConfig before 1.3.
 */
public class SigningCompat10 implements SigningCompat {
  @Override
  public void disableSigning(ApplicationVariant variant) {
    for (BaseVariantOutput output : Compat.VARIANTS.outputs(variant)) {
      Compat.OUTPUT.getPackageTask(output).setProperty("signingConfig", null);
    }
  }
}
