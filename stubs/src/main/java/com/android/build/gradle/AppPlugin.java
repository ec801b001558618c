/* Compile-only stand-in for the Android Gradle plugin's AppPlugin with the public getAndroidBuilder() of
 * versions before 1.1. */
package com.android.build.gradle;

import com.android.builder.core.AndroidBuilder;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

public abstract class AppPlugin extends BasePlugin implements Plugin<Project> {
  AppPlugin() {
    super(null, null);
  }

  public abstract void apply(Project project);

  public abstract AndroidBuilder getAndroidBuilder();
}
