package com.zt.jra.gradle.incremental;

import java.io.File;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Accepts the files inside the AAR folders whose absolute paths the supplier gives, such as
 * .../exploded-aar/lib/jars/classes.jar. The supplier is asked once, on the first test.
 */
class ReloadableAarLookup extends ReloadableJarLookup {

  ReloadableAarLookup(Supplier<Set<String>> aars) {
    super(aars);
  }

  @Override
  boolean accepts(Set<String> aars, String path) {
    return aars.stream().anyMatch(aar -> path.startsWith(aar + File.separator));
  }
}
