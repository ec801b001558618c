/*
 * Version-specific access to data binding: whether the application extension enables it, the
 * variant's data binding task, and the folder where that task's processed layouts end up.
 */
package com.zt.jra.gradle.compat;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.tasks.MergeResources;

import java.io.File;

import org.gradle.api.Project;
import org.gradle.api.Task;

public interface DataBindingCompat {

  boolean isDataBindingEnabled(AppExtension extension);

  Task getDataBindingTask(Project project, ApplicationVariant variant);

  /**
   * The folder that holds the layouts data binding has processed.
   */
  File getDatabindingOutputFile(MergeResources mergeResources, ApplicationVariant variant);
}
