/*
 * Reads and sets the Jack toggle directly on the useJack property of a build type or product
 * flavor. The readers return a Boolean, and the plugin treats null as unset and then looks at the
 * flavors.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.internal.dsl.BuildType;
import com.android.build.gradle.internal.dsl.ProductFlavor;
import com.zt.jra.gradle.compat.JackCompat;

/**
 * Jack is the useJack flag of build types and flavors.
 */
public class JackCompat10 implements JackCompat {
  @Override
  public void setJackEnabled(ProductFlavor flavor, boolean enabled) {
    flavor.setUseJack(enabled);
  }

  @Override
  public void setJackEnabled(BuildType buildType, boolean enabled) {
    buildType.setUseJack(enabled);
  }

  @Override
  public Boolean isJackEnabled(ProductFlavor flavor) {
    return flavor.getUseJack();
  }

  @Override
  public Boolean isJackEnabled(BuildType buildType) {
    return buildType.getUseJack();
  }
}
