/*
 * Adapts resource processing to the 3.0-era Android build internals: it finds the
 * packaged-resources file for a variant, builds the handler that parses aapt2 output, and records
 * the package as the variant's processed-resource output. Private members of the build tasks are
 * reached through reflection handles that are resolved once, at class load. getResourcePackage and
 * generateOutput pick the APK split the same way, so both name the same file. The two nested
 * classes adapt the platform's process output types to the aapt2 interfaces used elsewhere.
 */
package com.zt.jra.gradle;

import com.android.build.VariantOutput;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.internal.LoggerWrapper;
import com.android.build.gradle.internal.scope.OutputScope;
import com.android.build.gradle.internal.scope.TaskOutputHolder;
import com.android.build.gradle.internal.tasks.BaseTask;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.android.builder.core.AndroidBuilder;
import com.android.ide.common.blame.MergingLog;
import com.android.ide.common.blame.MergingLogRewriter;
import com.android.ide.common.blame.ParsingProcessOutputHandler;
import com.android.ide.common.blame.parser.ToolOutputParser;
import com.android.ide.common.blame.parser.aapt.AaptOutputParser;
import com.android.ide.common.build.ApkData;
import com.android.ide.common.process.ProcessOutput;
import com.android.ide.common.process.ProcessOutputHandler;
import com.zt.jra.gradle.aapt2.Aapt2ProcessOutput;
import com.zt.jra.gradle.aapt2.Aapt2ProcessOutputHandler;
import com.zt.jra.gradle.compat.AaptCompat;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Consumer;

public class AaptCompat30 implements AaptCompat {
  /**
   * Private androidBuilder field of BaseTask, read in getBuilder to reach the error reporter.
   */
  private static final Field ANDROID_BUILDER;
  /**
   * Private getter on ProcessAndroidResources that returns the folder the resource package is
   * written into.
   */
  private static final Method GET_PACKAGE_OUTPUT_FOLDER;

  static {
    try {
      ANDROID_BUILDER = BaseTask.class.getDeclaredField("androidBuilder");
      ANDROID_BUILDER.setAccessible(true);

      GET_PACKAGE_OUTPUT_FOLDER = ProcessAndroidResources.class.getDeclaredMethod("getResPackageOutputFolder");
      GET_PACKAGE_OUTPUT_FOLDER.setAccessible(true);
    } catch (NoSuchFieldException | NoSuchMethodException e) {
      // Thrown from a static initializer, this surfaces as ExceptionInInitializerError, so the
      // class cannot be used at all if either member is absent.
      throw new RuntimeException(e);
    }
  }

  @Override
  public File getResourcePackage(ProcessAndroidResources processResources, ApplicationVariant variant) {
    ApkData apkData = getApkData(processResources, variant);
    return getPackageOutputFile(processResources, apkData);
  }

  private ApkData getApkData(ProcessAndroidResources processResources, ApplicationVariant variant) {
    OutputScope splitScope = Variants.data(variant).getOutputScope();

    List<ApkData> apks = splitScope.getSplitsByType(VariantOutput.OutputType.FULL_SPLIT);
    // With no full splits the main split is used; otherwise Splits.selectOutput picks one of the
    // full splits, given the project and each split's filters.
    return apks.isEmpty() ? splitScope.getMainSplit() : Splits.selectOutput(apks, processResources.getProject(), ApkData::getFilters);
  }

  private static File getPackageOutputFile(ProcessAndroidResources processResources, ApkData apkData) {
    try {
      // For a split whose full name is "debug", this gives "resources-debug.ap_" inside the task's
      // package output folder.
      return new File((File) GET_PACKAGE_OUTPUT_FOLDER.invoke(processResources), "resources-" + apkData.getFullName() + ".ap_");
    } catch (IllegalAccessException | InvocationTargetException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Aapt2ProcessOutputHandler createAapt2ProcessOutputHandler(ProcessAndroidResources processResources) {
    AndroidBuilder builder = getBuilder(processResources);
    // The merge blame log in this folder lets the rewriter map aapt positions in merged files back
    // to the resources they came from.
    MergingLog mergingLog = new MergingLog(processResources.getMergeBlameLogFolder());
    return new WrappingHandler(
      new ParsingProcessOutputHandler(
        new ToolOutputParser(
          new AaptOutputParser(),
          new LoggerWrapper(processResources.getLogger())
        ),
        new MergingLogRewriter(mergingLog::find, builder.getErrorReporter())
      )
    );
  }

  @Override
  public void generateOutput(ProcessAndroidResources processResources, ApplicationVariant variant, Consumer<File> resourcePackageAction) throws IOException {
    OutputScope splitScope = Variants.data(variant).getOutputScope();

    List<ApkData> apks = splitScope.getSplitsByType(VariantOutput.OutputType.FULL_SPLIT);
    // Same selection as getApkData; if the two drift apart, the registered output and the file
    // from getResourcePackage would differ.
    ApkData apk = apks.isEmpty() ? splitScope.getMainSplit() : Splits.selectOutput(apks, processResources.getProject(), ApkData::getFilters);
    File packageOut = getPackageOutputFile(processResources, apk);

    // The action runs before registration, so the file at packageOut exists before the scope
    // records it.
    resourcePackageAction.accept(packageOut);

    splitScope.addOutputForSplit(TaskOutputHolder.TaskOutputType.PROCESSED_RES, apk, packageOut);
    // The scope's record of processed-resource outputs is written into the package's folder, after
    // this split's entry has been added.
    splitScope.save(TaskOutputHolder.TaskOutputType.PROCESSED_RES, packageOut.getParentFile());
  }

  private AndroidBuilder getBuilder(ProcessAndroidResources processResources) {
    try {
      return (AndroidBuilder) ANDROID_BUILDER.get(processResources);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  private static class WrappingHandler implements Aapt2ProcessOutputHandler {
    private final ProcessOutputHandler wrapped;

    private WrappingHandler(ProcessOutputHandler wrapped) {
      this.wrapped = wrapped;
    }

    @Override
    public Aapt2ProcessOutput createOutput() {
      return new WrappingOutput(wrapped.createOutput());
    }

    @Override
    public void handleOutput(Aapt2ProcessOutput output) throws Exception {
      // Only outputs made by createOutput are accepted; the wrapped output is closed first so its
      // streams are finished before the parser handles them.
      if (output instanceof WrappingOutput) {
        ((WrappingOutput) output).wrapped.close();
        wrapped.handleOutput(((WrappingOutput) output).wrapped);
      } else {
        throw new IllegalStateException("Unexpected process output type " + output.getClass());
      }
    }
  }

  private static class WrappingOutput implements Aapt2ProcessOutput {
    private final ProcessOutput wrapped;

    private WrappingOutput(ProcessOutput wrapped) {
      this.wrapped = wrapped;
    }

    @Override
    public OutputStream getStandardOutput() {
      return wrapped.getStandardOutput();
    }

    @Override
    public OutputStream getErrorOutput() {
      return wrapped.getErrorOutput();
    }
  }
}
