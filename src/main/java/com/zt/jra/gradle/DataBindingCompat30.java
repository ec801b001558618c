/*
 * Uses the same switch and task lookup as DataBindingCompat15, but takes the merge task's own
 * output folder as the data binding output, so no data binding task is needed.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.tasks.MergeResources;
import com.zt.jra.gradle.compat.DataBindingCompat;

import java.io.File;

import org.gradle.api.Project;
import org.gradle.api.Task;

public class DataBindingCompat30 implements DataBindingCompat {
  @Override
  public boolean isDataBindingEnabled(AppExtension extension) {
    return extension.getDataBinding().isEnabled();
  }

  @Override
  public Task getDataBindingTask(Project project, ApplicationVariant variant) {
    return project.getTasks().findByName(Variants.taskName("dataBindingProcessLayouts", variant, ""));
  }

  @Override
  public File getDatabindingOutputFile(MergeResources mergeResources, ApplicationVariant variant) {
    return mergeResources.getOutputDir();
  }
}
