/* Compile-only stand-in for the Android Gradle plugin's DataBindingProcessLayoutsTask of versions 1.5 to 2.x. */
package com.android.build.gradle.internal.tasks.databinding;

import java.io.File;

import org.gradle.api.DefaultTask;

public abstract class DataBindingProcessLayoutsTask extends DefaultTask {
  public abstract File getLayoutOutputFolder();
}
