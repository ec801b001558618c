/*
 * Serves plugins older than 1.2. It finds the exploded folders of library modules from other
 * projects in the build by matching their Zip bundle tasks against the PrepareLibraryTask
 * dependencies of the variant; direct jars are never reported.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.internal.tasks.PrepareLibraryTask;
import com.android.build.gradle.internal.variant.BaseVariantData;
import com.zt.jra.gradle.compat.AarCompat;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.tasks.bundling.Zip;

public class AarCompat10 implements AarCompat {
  private static final String ANDROID_LIB_PLUGIN = "com.android.library";

  @Override
  public Set<String> getDirectReloadableJars(BaseVariantData variantData, Project project) {
    return Collections.emptySet();
  }

  @Override
  public Set<String> getReloadableAars(BaseVariantData variantData, Project project) {
    Set<String> ret = new HashSet<String>();
    // find the library modules
    Map<String, String> bundleMap = new HashMap<String, String>();
    // Each PrepareLibraryTask among this task's dependencies maps a bundle path to the folder that
    // bundle is exploded into.
    Task prepareTask = variantData.prepareDependenciesTask;
    for (Task task : prepareTask.getTaskDependencies().getDependencies(prepareTask)) {
      if (!(task instanceof PrepareLibraryTask)) {
        continue;
      }
      PrepareLibraryTask prepTask = (PrepareLibraryTask)task;
      bundleMap.put(prepTask.getBundle().getAbsolutePath(), prepTask.getExplodedDir().getAbsolutePath());

      // This scan runs once per prepare task, against the map built so far; the result set absorbs
      // repeats.
      Set<? extends Task> javacDeps = variantData.javaCompileTask.getTaskDependencies().getDependencies(variantData.javaCompileTask);
      for (Task javacDep : javacDeps) {
        if (javacDep.getProject().getPath().equals(project.getPath())) {
          continue;
        }
        // Only Zip tasks of other projects that apply the Android library plugin can produce a
        // library bundle.
        if (!javacDep.getProject().getPlugins().hasPlugin(ANDROID_LIB_PLUGIN)) {
          continue;
        }
        if (!(javacDep instanceof Zip)) {
          continue;
        }
        Zip zipTask = (Zip)javacDep;
        File bundlePath = zipTask.getArchivePath();
        // E.g. a Zip task archiving lib.aar, matched by a prepare task that explodes lib.aar into
        // a build folder, adds that folder.
        String explodedDir = bundleMap.get(bundlePath.getAbsolutePath());
        if (null != explodedDir) {
          ret.add(explodedDir);
        }
      }
    }

    return ret;
  }
}
