/*
 * Implements VariantCompat against the Android Gradle plugin API, forwarding each query to the
 * matching getter on an extension or variant. The two variant methods register actions through
 * getPlugins().withId, so nothing happens until the application or library plugin is applied.
 * Gradle runs that callback whether the plugin was applied before or after the call. The action is
 * then applied by all() to every variant already present and to each one added later.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.BaseExtension;
import com.android.build.gradle.LibraryExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.api.BaseVariant;
import com.android.build.gradle.api.BaseVariantOutput;
import com.android.build.gradle.api.LibraryVariant;
import com.android.build.gradle.internal.dsl.BuildType;
import com.android.build.gradle.internal.dsl.ProductFlavor;
import com.zt.jra.gradle.compat.VariantCompat;

import java.io.File;
import java.util.Collection;

import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.Task;

public class VariantCompat30 implements VariantCompat {

  private static final String ANDROID_APP_PLUGIN = "com.android.application";
  private static final String ANDROID_LIB_PLUGIN = "com.android.library";

  @Override
  public void allAppVariants(Project project, Action<ApplicationVariant> action) {
    project.getPlugins().withId(ANDROID_APP_PLUGIN, plugin -> {
      // The extension is looked up inside the callback, after the plugin that registers it has
      // been applied.
      AppExtension ext = project.getExtensions().findByType(AppExtension.class);
      // all() also covers variants created after this call, so callers get every variant exactly
      // once and need not wait for evaluation.
      ext.getApplicationVariants().all(action);
    });

  }

  @Override
  public void allLibVariants(Project project, Action<LibraryVariant> action) {
    project.getPlugins().withId(ANDROID_LIB_PLUGIN, plugin -> {
      // Library projects use LibraryExtension and getLibraryVariants; the flow is otherwise the
      // same as for applications.
      LibraryExtension ext = project.getExtensions().findByType(LibraryExtension.class);
      ext.getLibraryVariants().all(action);
    });
  }

  @Override
  public Collection<BuildType> buildTypes(BaseExtension extension) {
    return extension.getBuildTypes();
  }

  @Override
  public Collection<ProductFlavor> productFlavors(AppExtension extension) {
    return extension.getProductFlavors();
  }

  @Override
  public Collection<BaseVariantOutput> outputs(BaseVariant variant) {
    return variant.getOutputs();
  }

  @Override
  public Task getMergeAssets(ApplicationVariant variant) {
    return variant.getMergeAssets();
  }

  @Override
  public File getMergeAssetsOutput(ApplicationVariant variant) {
    // Output folder of the merge-assets task, where the variant's merged assets are written.
    return variant.getMergeAssets().getOutputDir();
  }

}
