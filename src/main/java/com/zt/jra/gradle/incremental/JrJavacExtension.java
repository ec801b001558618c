/*
 * An abstract value type that is filled in through its nested Builder. The builder's setters
 * mirror the accessors, except that disableReason takes a plain string while the accessor returns
 * an Optional.
 */
package com.zt.jra.gradle.incremental;

import java.util.List;
import java.util.Optional;

/**
 * What incremental compilation reported for a javac task, and whether Dagger members changed.
 */
abstract class JrJavacExtension {

  abstract Optional<String> disableReason();

  abstract List<String> processors();

  abstract List<String> unknownProcessors();

  abstract boolean daggerMembersChanged();

  /**
   * Each setter returns the builder so calls can be chained, and build() produces the value.
   */
  abstract static class Builder {
    public abstract Builder disableReason(String disableReason);

    public abstract Builder processors(List<String> processors);

    public abstract Builder unknownProcessors(List<String> unknownProcessors);

    public abstract Builder daggerMembersChanged(boolean daggerMembersChanged);

    public abstract JrJavacExtension build();
  }
}
