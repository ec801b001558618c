/*
 * Reads the data binding switch from the app extension and finds the variant's layout-processing
 * task by name; that task's layout output folder is used as the data binding output.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.internal.tasks.databinding.DataBindingProcessLayoutsTask;
import com.android.build.gradle.tasks.MergeResources;
import com.zt.jra.gradle.compat.DataBindingCompat;

import java.io.File;

import org.gradle.api.Project;
import org.gradle.api.Task;

public class DataBindingCompat15 implements DataBindingCompat {
  @Override
  public boolean isDataBindingEnabled(AppExtension extension) {
    return extension.getDataBinding().isEnabled();
  }

  @Override
  public Task getDataBindingTask(Project project, ApplicationVariant variant) {
    // Gradle's findByName returns null when no task has the built name.
    return project.getTasks().findByName(Variants.taskName("dataBindingProcessLayouts", variant, ""));
  }

  @Override
  public File getDatabindingOutputFile(MergeResources mergeResources, ApplicationVariant variant) {
    // The task is looked up in the merge task's own project, so the variant must belong to that
    // project.
    Task dataBindingTask = getDataBindingTask(mergeResources.getProject(), variant);
    return ((DataBindingProcessLayoutsTask)dataBindingTask).getLayoutOutputFolder();
  }
}
