package com.zt.jra.gradle;

import com.android.build.gradle.api.ApkVariantOutput;
import com.android.build.gradle.api.BaseVariantOutput;

import java.nio.file.Path;

import org.gradle.api.Project;
import org.gradle.api.Task;

/**
 * From 2.2 the package task is a PackageAndroidArtifact, which still names the APK it writes.
 */
public class OutputCompat22 extends OutputCompat10 {
  @Override
  public Task getPackageTask(BaseVariantOutput output) {
    return ((ApkVariantOutput) output).getPackageApplication();
  }

  @Override
  public Path getOutputApk(Project project, BaseVariantOutput output) {
    return ((ApkVariantOutput) output).getPackageApplication().getOutputFile().toPath();
  }
}
