/*
 * Turns off PNG crunching and resource processing in the merge by writing the MergeResources
 * fields directly. It finds the aapt2 binary through the resource task's Android builder and that
 * builder's build tools. Both methods use reflection and wrap any reflective failure in a
 * RuntimeException, so a missing field or method fails the build configuration at once.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppPlugin;
import com.android.build.gradle.tasks.MergeResources;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.android.builder.core.AndroidBuilder;
import com.android.sdklib.BuildToolInfo;
import com.zt.jra.gradle.compat.BuildToolsCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The merge task's crunch and process flags have no setters any more, and the aapt2 binary is the
 * one the resource task's build tools name.
 */
public class ResourcesCompat30 extends ResourcesCompat23 {
  @Override
  public void disableCrunchAndProcess(MergeResources mergeResources) {
    try {
      // Each field is looked up on MergeResources itself, because getDeclaredField does not search
      // superclasses.
      for (String flag : new String[] {"crunchPng", "processResources"}) {
        Field field = MergeResources.class.getDeclaredField(flag);
        field.setAccessible(true);
        field.setBoolean(mergeResources, false);
      }
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Path getStockAapt2Binary(AppPlugin plugin, ProcessAndroidResources processResources,
                                  BuildToolsCompat buildToolsCompat) {
    try {
      // getBuilder is declared on BaseTask, so it is looked up there and made accessible before
      // being invoked on the resource task.
      Method getBuilder = com.android.build.gradle.internal.tasks.BaseTask.class.getDeclaredMethod("getBuilder");
      getBuilder.setAccessible(true);
      AndroidBuilder builder = (AndroidBuilder) getBuilder.invoke(processResources);
      String aapt2 = builder.getTargetInfo().getBuildTools().getPath(BuildToolInfo.PathId.AAPT2);
      // The build tools may report no aapt2 path, and that yields null instead of a Path.
      return aapt2 == null ? null : Paths.get(aapt2);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }
}
