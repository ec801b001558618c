/*
 * Version-specific access to the Android plugin's variant model: actions run on application and
 * library variants, lists of build types, flavors and variant outputs, and a variant's
 * merge-assets task and its output folder.
 */
package com.zt.jra.gradle.compat;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.BaseExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.api.BaseVariant;
import com.android.build.gradle.api.BaseVariantOutput;
import com.android.build.gradle.api.LibraryVariant;
import com.android.build.gradle.internal.dsl.BuildType;
import com.android.build.gradle.internal.dsl.ProductFlavor;

import java.io.File;
import java.util.Collection;

import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.Task;

public interface VariantCompat {

  /**
   * IncrementalJavacPlugin hooks each application variant through this method, and each library
   * variant through the next.
   */
  void allAppVariants(Project project, Action<ApplicationVariant> action);

  void allLibVariants(Project project, Action<LibraryVariant> action);

  Collection<BuildType> buildTypes(BaseExtension extension);

  Collection<ProductFlavor> productFlavors(AppExtension extension);

  /**
   * Splits and the signing compats iterate these outputs; Splits.selectOutput returns the only
   * element when the collection holds one.
   */
  Collection<BaseVariantOutput> outputs(BaseVariant variant);

  Task getMergeAssets(ApplicationVariant variant);

  File getMergeAssetsOutput(ApplicationVariant variant);
}
