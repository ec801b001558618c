package com.zt.jra.gradle;

import com.android.build.gradle.api.ApkVariantOutput;
import com.android.build.gradle.api.BaseVariant;
import com.android.build.gradle.api.BaseVariantOutput;
import com.android.build.gradle.internal.scope.TaskOutputHolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import org.gradle.api.Project;

/**
 * The package task writes into a folder, under the output's file name, and the resource package is
 * listed in an output JSON beside it.
 */
public class OutputCompat30 extends OutputCompat22 {
  @Override
  public Path getOutputApk(Project project, BaseVariantOutput output) {
    ApkVariantOutput apkOutput = (ApkVariantOutput) output;
    return apkOutput.getPackageApplication().getOutputDirectory().toPath().resolve(apkOutput.getOutputFileName());
  }

  /**
   * Writes the output JSON that lists the variant's processed resource packages into the given
   * folder.
   */
  @Override
  public void writeResourcePackageOutputJson(BaseVariant variant, File output) throws IOException {
    Variants.data(variant).getOutputScope().save(TaskOutputHolder.TaskOutputType.PROCESSED_RES, output);
  }
}
