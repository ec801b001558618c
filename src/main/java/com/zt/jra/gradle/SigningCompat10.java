package com.zt.jra.gradle;

import com.android.build.gradle.api.ApplicationVariant;
import com.zt.jra.gradle.compat.SigningCompat;

/**
 * One package task per variant: it packages without a signing config.
 */
public class SigningCompat10 implements SigningCompat {
  @Override
  public void disableSigning(ApplicationVariant variant) {
    variant.getPackageApplication().setSigningConfig(null);
  }
}
