/*
 * Pair of streams that receive an aapt2 process's standard and error output.
 */
package com.zt.jra.gradle.aapt2;

import java.io.OutputStream;

public interface Aapt2ProcessOutput {
  OutputStream getStandardOutput();
  OutputStream getErrorOutput();
}
