/*
 * Does the same job as the AaptCompat15 adapter but builds its own position lookup for the merge
 * blame rewriter. When the task's resource directory differs from the merge output directory,
 * aapt2 positions are first rewritten from one directory to the other and only then looked up in
 * the merge blame log. The AndroidBuilder is again read by reflection, and outputs are wrapped and
 * unwrapped in the same way.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.internal.LoggerWrapper;
import com.android.build.gradle.internal.tasks.BaseTask;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.android.builder.core.AndroidBuilder;
import com.android.ide.common.blame.MergingLog;
import com.android.ide.common.blame.MergingLogRewriter;
import com.android.ide.common.blame.ParsingProcessOutputHandler;
import com.android.ide.common.blame.SourceFilePosition;
import com.android.ide.common.blame.parser.ToolOutputParser;
import com.android.ide.common.blame.parser.aapt.AaptOutputParser;
import com.android.ide.common.process.ProcessOutput;
import com.android.ide.common.process.ProcessOutputHandler;
import com.zt.jra.gradle.aapt2.Aapt2ProcessOutput;
import com.zt.jra.gradle.aapt2.Aapt2ProcessOutputHandler;
import com.zt.jra.gradle.compat.AaptCompat;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.function.Consumer;
import java.util.function.Function;

public class AaptCompat24 implements AaptCompat {

  /**
   * Resolved when the class loads; a missing field makes class initialization fail with the
   * wrapped NoSuchFieldException.
   */
  private static final Field ANDROID_BUILDER;
  
  static {
    try {
      ANDROID_BUILDER = BaseTask.class.getDeclaredField("androidBuilder");
      ANDROID_BUILDER.setAccessible(true);
    } catch (NoSuchFieldException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public File getResourcePackage(ProcessAndroidResources processResources, ApplicationVariant variant) {
    return processResources.getPackageOutputFile();
  }
  
  @Override
  public Aapt2ProcessOutputHandler createAapt2ProcessOutputHandler(ProcessAndroidResources processResources) {
    AndroidBuilder builder = getBuilder(processResources);
    // One log instance serves every lookup made by the handler built below.
    MergingLog mergingLog = new MergingLog(processResources.getMergeBlameLogFolder());
    
    File resDir = processResources.getResDir();
    // When the two directories are equal by File.equals, the lookup goes straight to the log;
    // otherwise the function from rewriteDir runs first, and andThen feeds its result to the log
    // lookup.
    File mergeResourcesOutputDir = processResources.getMergeResourcesOutputDir();
    
    // Map positions from the resource dir to the merge output dir before the merging log lookup
    Function<SourceFilePosition, SourceFilePosition> lookup = resDir.equals(mergeResourcesOutputDir)
        ? mergingLog::find
        : MergingLogRewriter.rewriteDir(resDir, mergeResourcesOutputDir).andThen(mergingLog::find);
    
    // The rewriter takes the composed lookup function rather than the log itself, so the directory
    // mapping applies to every position it rewrites.
    return new WrappingHandler(new ParsingProcessOutputHandler(
        new ToolOutputParser(new AaptOutputParser(), new LoggerWrapper(processResources.getLogger())),
        new MergingLogRewriter(lookup, builder.getErrorReporter())
    ));
  }
  
  @Override
  public void generateOutput(ProcessAndroidResources processResources, ApplicationVariant variant, Consumer<File> resourcePackageAction) {
    resourcePackageAction.accept(getResourcePackage(processResources, variant));
  }
  
  private AndroidBuilder getBuilder(ProcessAndroidResources processResources) {
    try {
      // Relies on setAccessible from the static block; an IllegalAccessException is rethrown
      // unchecked.
      return (AndroidBuilder) ANDROID_BUILDER.get(processResources);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Keeps the tooling output so the handler can unwrap it later.
   */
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
    public void handleOutput(Aapt2ProcessOutput processOutput) throws Exception {
      // Only wrappers made by createOutput are accepted. The tooling output is closed before the
      // wrapped handler reads it, with no Closeable check, since ProcessOutput itself offers close
      // here.
      if (processOutput instanceof WrappingOutput) {
        ((WrappingOutput) processOutput).wrapped.close();
        wrapped.handleOutput(((WrappingOutput) processOutput).wrapped);
      } else {
        throw new IllegalStateException("Unexpected process output type " + processOutput.getClass());
      }
    }
  }
}
