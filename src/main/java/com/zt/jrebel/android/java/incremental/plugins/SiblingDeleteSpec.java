/*
 * Finds the generated files that sit beside a class's generated output. It maps the binary class
 * name to a package directory under the generated-sources root and asks the subclass about each
 * plain file there.
 */
package com.zt.jrebel.android.java.incremental.plugins;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The generated sources in the package of a class whose names shouldDelete accepts, given the
 * class's simple name.
 */
public abstract class SiblingDeleteSpec implements DeleteSpec {
  private final String className;

  public SiblingDeleteSpec(String className) {
    this.className = className;
  }

  public abstract boolean shouldDelete(String simpleName, String fileName);

  @Override
  public List<File> filesToDelete(File generatedSources) {
    int dot = className.lastIndexOf('.');
    // For p.q.C the directory is generatedSources/p/q and simpleName is C; a name with no dot uses
    // the root itself and the whole name.
    File dir = dot < 0 ? generatedSources : new File(generatedSources, className.substring(0, dot).replace('.', File.separatorChar));
    String simpleName = className.substring(dot + 1);
    List<File> ret = new ArrayList<>();
    File[] files = dir.listFiles(File::isFile);
    // listFiles gives null when the directory is missing or cannot be read, and the result is then
    // an empty list.
    if (files != null) {
      for (File file : files) {
        if (shouldDelete(simpleName, file.getName())) {
          ret.add(file);
        }
      }
    }
    return ret;
  }
}
