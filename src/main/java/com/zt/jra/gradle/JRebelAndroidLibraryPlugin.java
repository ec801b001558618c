/*
 * Waits for the library plugin to be applied, then registers an afterProject hook that edits every
 * build type in that project's library extension.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.LibraryExtension;
import com.android.build.gradle.internal.dsl.BuildType;

import groovy.lang.Closure;

import org.gradle.api.Action;
import org.gradle.api.Plugin;
import org.gradle.api.Project;

/**
 * Turns off minification, resource shrinking and test coverage on all build types
 * of Android library projects once the project has been evaluated.
 */
public class JRebelAndroidLibraryPlugin implements Plugin<Project> {

  @Override
  public void apply(final Project project) {
    // Gradle runs this action at once if the plugin is already applied, and otherwise when it is
    // applied later.
    project.getPlugins().withId("com.android.library", new Action<Plugin>() {

      @Override
      public void execute(Plugin plugin) {
        final LibraryExtension android = project.getExtensions().getByType(LibraryExtension.class);
        Closure closure = new Closure<Object>(this, this) {
          // Gradle calls this after each evaluated project in the build; the argument is ignored,
          // and this project's extension is changed every time.
          public void doCall(Project p) {
            for (BuildType type : Compat.VARIANTS.buildTypes(android)) {
              type.setMinifyEnabled(false);
              type.setShrinkResources(false);
              // Coverage is written only when it is enabled, so build types that have it off are
              // left untouched.
              if (type.isTestCoverageEnabled()) {
                type.setTestCoverageEnabled(false);
              }
            }
          }
        };
        project.getGradle().afterProject(closure);
      }
    });
  }
}
