package com.zt.jra.gradle;

import com.android.build.gradle.api.BaseVariant;
import com.android.build.gradle.api.BaseVariantOutput;
import com.zt.jra.gradle.compat.OutputCompat;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import org.gradle.api.Project;
import org.gradle.api.Task;

/**
 * Each output has its package task, a PackageApplication before 2.2, which names the APK it
 * writes. There is no output JSON for the resource package.
 */
public class OutputCompat10 implements OutputCompat {
  @Override
  public Task getPackageTask(BaseVariantOutput output) {
    return Util.property(output, "packageApplication");
  }

  @Override
  public Path getOutputApk(Project project, BaseVariantOutput output) {
    return Util.<File>property(getPackageTask(output), "outputFile").toPath();
  }

  @Override
  public void writeResourcePackageOutputJson(BaseVariant variant, File output) throws IOException {
  }
}
