/*
 * Adapts resource processing to AaptCompat in its simplest form: the resource package is the file
 * the task reports as its package output, and generateOutput hands that file straight to the
 * caller's action. Output from aapt2 goes directly to the JVM's standard output and error streams,
 * and handleOutput does nothing, so messages are neither parsed nor mapped back to source files.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.zt.jra.gradle.aapt2.Aapt2ProcessOutput;
import com.zt.jra.gradle.aapt2.Aapt2ProcessOutputHandler;
import com.zt.jra.gradle.compat.AaptCompat;

import java.io.File;
import java.io.OutputStream;
import java.util.function.Consumer;

public class AaptCompat10 implements AaptCompat {

  @Override
  public File getResourcePackage(ProcessAndroidResources processResources, ApplicationVariant variant) {
    return processResources.getPackageOutputFile();
  }
  
  @Override
  public Aapt2ProcessOutputHandler createAapt2ProcessOutputHandler(ProcessAndroidResources processResources) {
    return new Aapt2ProcessOutputHandler() {

      @Override
      public Aapt2ProcessOutput createOutput() {
        // Each call returns a new object, but every such object writes to the same two
        // process-wide streams.
        return new Aapt2ProcessOutput() {

          @Override
          public OutputStream getStandardOutput() {
            return System.out;
          }

          @Override
          public OutputStream getErrorOutput() {
            return System.err;
          }
        };
      }

      // Empty because nothing is buffered; the text has already gone to the console as it was
      // written.
      @Override
      public void handleOutput(Aapt2ProcessOutput processOutput) throws Exception {
      }
    };
  }

  @Override
  public void generateOutput(ProcessAndroidResources processResources, ApplicationVariant variant, Consumer<File> resourcePackageAction) {
    resourcePackageAction.accept(getResourcePackage(processResources, variant));
  }
}
