package com.zt.jrebel.android.java.incremental;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * What one javac task's compile reports: why incremental compilation was off, if it was, and the
 * annotation processors it saw, by type name and, for unknown ones, by class name.
 */
public abstract class CompilerResult {

  public abstract Optional<String> disableReason();

  public abstract List<String> processors();

  public abstract List<String> unknownProcessors();

  /**
   * Both processor lists start empty, so a result that only carries a disable reason builds.
   */
  public static Builder builder() {
    Builder builder = new AutoValue_CompilerResult.Builder();
    builder.processors(Collections.emptyList());
    builder.unknownProcessors(Collections.emptyList());
    return builder;
  }

  public abstract static class Builder {
    public abstract Builder disableReason(String disableReason);

    public abstract Builder processors(List<String> processors);

    public abstract Builder unknownProcessors(List<String> unknownProcessors);

    public abstract CompilerResult build();
  }
}
