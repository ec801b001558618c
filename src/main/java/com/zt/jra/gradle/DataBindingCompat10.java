/*
 * Used for plugins without data binding. It always reports data binding as off, and both lookups
 * throw IllegalStateException, so callers must check isDataBindingEnabled before they ask for the
 * task or its output.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.tasks.MergeResources;
import com.zt.jra.gradle.compat.DataBindingCompat;

import java.io.File;

import org.gradle.api.Project;
import org.gradle.api.Task;

public class DataBindingCompat10 implements DataBindingCompat {
  @Override
  public boolean isDataBindingEnabled(AppExtension extension) {
    return false;
  }

  @Override
  public Task getDataBindingTask(Project project, ApplicationVariant variant) {
    throw new IllegalStateException("Cannot get databinding task when plugin does not support databinding");
  }

  @Override
  public File getDatabindingOutputFile(MergeResources mergeResources, ApplicationVariant variant) {
    throw new IllegalStateException("Cannot get databinding output file when plugin does not support databinding");
  }
}
