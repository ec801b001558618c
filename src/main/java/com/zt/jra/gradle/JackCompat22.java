/*
 * Reads and sets the Jack toggle through the jackOptions object of a build type or product flavor
 * rather than through a flag on the config itself.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.internal.dsl.BuildType;
import com.android.build.gradle.internal.dsl.ProductFlavor;
import com.zt.jra.gradle.compat.JackCompat;

/**
 * Jack is the enabled flag of the jackOptions of build types and flavors.
 */
public class JackCompat22 implements JackCompat {
  @Override
  public void setJackEnabled(ProductFlavor flavor, boolean enabled) {
    flavor.getJackOptions().setEnabled(enabled);
  }

  @Override
  public void setJackEnabled(BuildType buildType, boolean enabled) {
    buildType.getJackOptions().setEnabled(enabled);
  }

  @Override
  public Boolean isJackEnabled(ProductFlavor flavor) {
    // The Boolean is returned unchanged; when it is null the plugin goes on to the next flavor.
    return flavor.getJackOptions().isEnabled();
  }

  @Override
  public Boolean isJackEnabled(BuildType buildType) {
    return buildType.getJackOptions().isEnabled();
  }
}
