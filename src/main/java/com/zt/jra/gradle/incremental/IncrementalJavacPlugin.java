package com.zt.jra.gradle.incremental;

import com.zt.jra.gradle.Compat;
import com.zt.jra.gradle.Util;

import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.plugins.JavaPlugin;
import org.gradle.api.tasks.compile.JavaCompile;

/**
 * Puts incremental compilation in front of the javac task of every Android application and
 * library variant, and of every JavaCompile task of a plain Java project. Whether it runs is
 * decided when the build runs, by the com.zt.jrebel.android.incrementaljavac setting.
 */
public class IncrementalJavacPlugin implements Plugin<Project> {

  /**
   * Part of every compile's state, so that a new plugin version starts from a full compile.
   */
  public static final String jrebelVersion = Util.getRebelPluginVersion();

  @Override
  public void apply(Project project) {
    // The Android plugin's classes are reached only where it is, so that a plain Java project
    // needs none
    project.getPluginManager().withPlugin("com.android.application", android -> Android.incrementalize(project));
    project.getPluginManager().withPlugin("com.android.library", android -> Android.incrementalize(project));
    project.getPlugins().withType(JavaPlugin.class, java ->
        project.getTasks().withType(JavaCompile.class).all(javac -> Compilation.javaIncrementalize(project, javac)));
  }

  private static class Android {
    /**
     * An application's R fields are constants that users inline, so its R API counts. A
     * library's R fields are not final, and users read them at run time. Compat runs each action
     * once its plugin is applied.
     */
    static void incrementalize(Project project) {
      Compat.VARIANTS.allAppVariants(project, variant -> Compilation.androidIncrementalize(project, variant, false));
      Compat.VARIANTS.allLibVariants(project, variant -> Compilation.androidIncrementalize(project, variant, true));
    }
  }
}
