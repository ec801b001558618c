/*
 * Adapts resource processing to AaptCompat by sending aapt2 output through the Android tooling's
 * parsing handler, so error lines are parsed and their positions mapped back to the sources
 * recorded in the merge blame log. The task's AndroidBuilder is read by reflection to reach its
 * error reporter. Outputs must come from this class's own handler: createOutput wraps the tooling
 * output, and handleOutput unwraps it, closes it, then passes it on.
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
import com.android.ide.common.blame.parser.ToolOutputParser;
import com.android.ide.common.blame.parser.aapt.AaptOutputParser;
import com.android.ide.common.process.ProcessOutput;
import com.android.ide.common.process.ProcessOutputHandler;
import com.zt.jra.gradle.aapt2.Aapt2ProcessOutput;
import com.zt.jra.gradle.aapt2.Aapt2ProcessOutputHandler;
import com.zt.jra.gradle.compat.AaptCompat;

import java.io.Closeable;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.function.Consumer;

public class AaptCompat15 implements AaptCompat {

  /**
   * Looked up once when the class loads; if BaseTask has no field of that name, class
   * initialization fails with the wrapped exception and the class cannot be used.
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
    
    // The parser turns raw aapt text into messages and logs through the task's logger; the
    // rewriter looks up each message's positions in the merge blame log under the task's folder,
    // then hands them to the builder's error reporter.
    return new WrappingHandler(new ParsingProcessOutputHandler(
        new ToolOutputParser(new AaptOutputParser(), new LoggerWrapper(processResources.getLogger())),
        new MergingLogRewriter(new MergingLog(processResources.getMergeBlameLogFolder()), builder.getErrorReporter())
    ));
  }
  
  @Override
  public void generateOutput(ProcessAndroidResources processResources, ApplicationVariant variant, Consumer<File> resourcePackageAction) {
    resourcePackageAction.accept(getResourcePackage(processResources, variant));
  }
  
  private AndroidBuilder getBuilder(ProcessAndroidResources processResources) {
    try {
      // Relies on setAccessible having run in the static block; any IllegalAccessException is
      // rethrown unchecked, so callers need not declare it.
      return (AndroidBuilder) ANDROID_BUILDER.get(processResources);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Exposes the tooling output's streams through the aapt2 interface and keeps the original, so
   * the handler can get it back.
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
      // Only outputs made by createOutput carry a tooling ProcessOutput; anything else cannot be
      // passed to the wrapped handler, so it is refused.
      if (processOutput instanceof WrappingOutput) {
        ProcessOutput output = ((WrappingOutput) processOutput).wrapped;
        // The output is closed, when it supports that, before the wrapped handler reads it;
        // outputs that are not Closeable are passed on as they are.
        if (output instanceof Closeable) {
          ((Closeable) output).close();
        }
        wrapped.handleOutput(output);
      } else {
        throw new IllegalStateException("Unexpected process output type " + processOutput.getClass());
      }
    }
  }
}
