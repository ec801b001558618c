package com.zt.jra.gradle.incremental;

import java.io.File;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Accepts the files inside the AAR folders whose absolute paths the supplier gives, such as
 * .../exploded-aar/lib/jars/classes.jar. The supplier is asked once, on the first test.
 */
class ReloadableAarLookup implements Predicate<File> {
  private final Supplier<Set<String>> aars;
  private Set<String> resolved;

  ReloadableAarLookup(Supplier<Set<String>> aars) {
    this.aars = aars;
  }

  @Override
  public synchronized boolean test(File file) {
    if (resolved == null) {
      resolved = aars.get();
    }
    String path = file.getAbsolutePath();
    return resolved.stream().anyMatch(aar -> path.startsWith(aar + File.separator));
  }
}
