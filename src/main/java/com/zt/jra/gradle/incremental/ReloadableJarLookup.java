package com.zt.jra.gradle.incremental;

import java.io.File;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Accepts the jars whose absolute paths the supplier gives. The supplier is asked once, on the
 * first test, when the task graph it reads is complete.
 */
class ReloadableJarLookup implements Predicate<File> {
  private final Supplier<Set<String>> jars;
  private Set<String> resolved;

  ReloadableJarLookup(Supplier<Set<String>> jars) {
    this.jars = jars;
  }

  @Override
  public synchronized boolean test(File file) {
    if (resolved == null) {
      resolved = jars.get();
    }
    return accepts(resolved, file.getAbsolutePath());
  }

  boolean accepts(Set<String> paths, String path) {
    return paths.contains(path);
  }
}
