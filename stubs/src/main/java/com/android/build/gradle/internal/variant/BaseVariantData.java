/* Compile-only stand-in for the Android Gradle plugin's BaseVariantData: generic, with the task fields
 * of versions 1.0 and 1.1, and the 3.0.1 members the project calls, with 3.0.1's signatures. */
package com.android.build.gradle.internal.variant;

import com.android.build.gradle.internal.core.GradleVariantConfiguration;
import com.android.build.gradle.internal.scope.OutputScope;
import com.android.build.gradle.internal.scope.VariantScope;
import com.android.build.gradle.internal.tasks.PrepareDependenciesTask;

import org.gradle.api.tasks.compile.JavaCompile;

public abstract class BaseVariantData<T> {
  public PrepareDependenciesTask prepareDependenciesTask;
  public JavaCompile javaCompileTask;

  public abstract GradleVariantConfiguration getVariantConfiguration();
  public abstract String getName();
  public abstract VariantScope getScope();
  public abstract OutputScope getOutputScope();
}
