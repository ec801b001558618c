package com.zt.jra.gradle.res;

import com.zt.jrebel.android.lambda.utils.Consumers.ThrowingConsumer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IO {

  /**
   * Copies what is left of in to out; neither is closed.
   */
  public static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[8192];
    int read;
    while ((read = in.read(buffer)) != -1) {
      out.write(buffer, 0, read);
    }
  }

  /**
   * Hands the action every file and folder below dir, each folder before what it holds.
   */
  public static void eachFileRecurse(File dir, ThrowingConsumer<File> action) throws Exception {
    File[] files = dir.listFiles();
    if (files == null) {
      return;
    }
    for (File file : files) {
      action.accept(file);
      if (file.isDirectory()) {
        eachFileRecurse(file, action);
      }
    }
  }
}
