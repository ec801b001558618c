package com.zt.jra.gradle;

import com.android.build.gradle.api.ApplicationVariant;

import org.gradle.api.Task;

/**
 * As in 1.3, and the variant's signing validation, which would make the debug keystore, is
 * switched off.
 */
public class SigningCompat22 extends SigningCompat13 {
  @Override
  public void disableSigning(ApplicationVariant variant) {
    super.disableSigning(variant);
    disableValidateSigning(variant);
  }

  static void disableValidateSigning(ApplicationVariant variant) {
    Task validate = variant.getAssemble().getProject().getTasks()
        .findByName(Variants.taskName("validateSigning", variant, ""));
    if (validate != null) {
      validate.setEnabled(false);
    }
  }
}
