package com.zt.jra.gradle;

import com.android.build.gradle.api.ApplicationVariant;
import com.zt.jra.gradle.compat.SigningCompat;

/**
 * One package task per variant again: it packages without a signing config, and the signing
 * validation is switched off.
 */
public class SigningCompat30 implements SigningCompat {
  @Override
  public void disableSigning(ApplicationVariant variant) {
    variant.getPackageApplication().setSigningConfig(null);
    SigningCompat22.disableValidateSigning(variant);
  }
}
