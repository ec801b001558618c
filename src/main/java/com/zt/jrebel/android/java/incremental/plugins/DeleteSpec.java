package com.zt.jrebel.android.java.incremental.plugins;

import java.io.File;
import java.util.List;

/**
 * Generated sources that a processor would no longer write, to be deleted from its output.
 */
public interface DeleteSpec {
  List<File> filesToDelete(File generatedSources);
}
