/* Compile-only stand-in for the Android Gradle plugin's BaseVariantData: generic, with the task fields
 * of versions before 2.0, and the 3.0.1 members the project calls, with 3.0.1's signatures. */
package com.android.build.gradle.internal.variant;

import com.android.build.gradle.internal.core.GradleVariantConfiguration;
import com.android.build.gradle.internal.scope.OutputScope;
import com.android.build.gradle.internal.scope.VariantScope;

import org.gradle.api.Task;
import org.gradle.api.tasks.compile.AbstractCompile;

public abstract class BaseVariantData<T> {
  public Task prepareDependenciesTask;
  public AbstractCompile javaCompileTask;

  public abstract GradleVariantConfiguration getVariantConfiguration();
  public abstract String getName();
  public abstract VariantScope getScope();
  public abstract OutputScope getOutputScope();
}
