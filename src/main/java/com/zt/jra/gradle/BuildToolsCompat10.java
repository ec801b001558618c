/*
 * Reads the build tools of the app plugin's builder and derives flags from their major revision:
 * shared objects are zipaligned from 23 on, and aapt2 pinning is assumed from 26 on.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppPlugin;
import com.android.sdklib.BuildToolInfo;
import com.zt.jra.gradle.compat.BuildToolsCompat;

import java.io.File;

public class BuildToolsCompat10 implements BuildToolsCompat {
  @Override
  public File getLocation(AppPlugin plugin) {
    return getBuildTools(plugin).getLocation();
  }

  @Override
  public boolean getZipalignSharedObjects(AppPlugin plugin) {
    // E.g. revision 25.0.2 has major 25, so zipalign is true and pinning is false.
    return major(getBuildTools(plugin)) >= 23;
  }

  @Override
  public boolean aapt2SupportsPinning(AppPlugin plugin) {
    return major(getBuildTools(plugin)) >= 26;
  }

  /**
   * The revision is a FullRevision before 2.0.
   */
  static int major(BuildToolInfo buildTools) {
    // Both values are fetched through Util.property by name, so the code does not depend on the
    // revision's type; BuildToolsCompat11 reuses this method.
    return Util.property(Util.property(buildTools, "revision"), "major");
  }

  private BuildToolInfo getBuildTools(AppPlugin plugin) {
    return plugin.getAndroidBuilder().getTargetInfo().getBuildTools();
  }
}
