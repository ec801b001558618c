/*
 * Uses the same flags and the same reflective builder lookup as BuildToolsCompat11, except that
 * the revision exposes getMajor directly, so no lookup by name is needed.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppPlugin;
import com.android.build.gradle.BasePlugin;
import com.android.builder.core.AndroidBuilder;
import com.android.sdklib.BuildToolInfo;
import com.zt.jra.gradle.compat.BuildToolsCompat;

import java.io.File;
import java.lang.reflect.Field;

public class BuildToolsCompat20 implements BuildToolsCompat {
  @Override
  public File getLocation(AppPlugin plugin) {
    return getBuildtools(plugin).getLocation();
  }

  @Override
  public boolean getZipalignSharedObjects(AppPlugin plugin) {
    // A major of 23 or higher turns zipalign on: 23.0.1 gives true, 22.0.1 gives false.
    return getBuildtools(plugin).getRevision().getMajor() >= 23;
  }

  @Override
  public boolean aapt2SupportsPinning(AppPlugin plugin) {
    return getBuildtools(plugin).getRevision().getMajor() >= 26;
  }

  private BuildToolInfo getBuildtools(AppPlugin plugin) {
    try {
      // The lookup repeats on each call; a missing field or an access failure is rethrown as an
      // unchecked exception.
      Field f = BasePlugin.class.getDeclaredField("androidBuilder");
      f.setAccessible(true);
      AndroidBuilder builder = (AndroidBuilder)f.get(plugin);
      return builder.getTargetInfo().getBuildTools();
    } catch (NoSuchFieldException | IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }
}
