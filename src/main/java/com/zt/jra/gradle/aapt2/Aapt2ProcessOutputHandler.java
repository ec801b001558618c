/*
 * Creates the streams for one aapt2 run, then processes what was written to them once that run
 * ends.
 */
package com.zt.jra.gradle.aapt2;

import com.android.annotations.NonNull;

public interface Aapt2ProcessOutputHandler {
  Aapt2ProcessOutput createOutput();
  void handleOutput(@NonNull Aapt2ProcessOutput output) throws Exception;
}
