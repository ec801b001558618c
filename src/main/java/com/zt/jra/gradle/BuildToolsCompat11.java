/*
 * Gives the same flags as BuildToolsCompat10, but reads the builder from the private
 * androidBuilder field of BasePlugin by reflection and gets the major revision through
 * BuildToolsCompat10.major.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppPlugin;
import com.android.build.gradle.BasePlugin;
import com.android.builder.core.AndroidBuilder;
import com.android.sdklib.BuildToolInfo;
import com.zt.jra.gradle.compat.BuildToolsCompat;

import java.io.File;
import java.lang.reflect.Field;

public class BuildToolsCompat11 implements BuildToolsCompat {
  @Override
  public File getLocation(AppPlugin plugin) {
    return getBuildtools(plugin).getLocation();
  }

  @Override
  public boolean getZipalignSharedObjects(AppPlugin plugin) {
    return BuildToolsCompat10.major(getBuildtools(plugin)) >= 23;
  }

  @Override
  public boolean aapt2SupportsPinning(AppPlugin plugin) {
    return BuildToolsCompat10.major(getBuildtools(plugin)) >= 26;
  }

  private BuildToolInfo getBuildtools(AppPlugin plugin) {
    try {
      // The field is looked up and made accessible on each call; a missing field or denied access
      // is rethrown as an unchecked exception.
      Field f = BasePlugin.class.getDeclaredField("androidBuilder");
      f.setAccessible(true);
      AndroidBuilder builder = (AndroidBuilder)f.get(plugin);
      return builder.getTargetInfo().getBuildTools();
    } catch (NoSuchFieldException | IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }
}
