/*
 * Immutable value implementation of CompilerResult, assembled through its nested Builder. The
 * builder rejects null arguments and refuses to build until both processor lists are set, while
 * disableReason defaults to an empty Optional. The constructor is private, so the builder is the
 * only way to create instances.
 */
package com.zt.jrebel.android.java.incremental;

import java.util.List;
import java.util.Optional;

final class AutoValue_CompilerResult extends CompilerResult {

  private final Optional<String> disableReason;
  private final List<String> processors;
  private final List<String> unknownProcessors;

  private AutoValue_CompilerResult(
      Optional<String> disableReason,
      List<String> processors,
      List<String> unknownProcessors) {
    this.disableReason = disableReason;
    // The lists are stored by reference exactly as passed to the builder, not copied.
    this.processors = processors;
    this.unknownProcessors = unknownProcessors;
  }

  @Override
  public Optional<String> disableReason() {
    return disableReason;
  }

  @Override
  public List<String> processors() {
    return processors;
  }

  @Override
  public List<String> unknownProcessors() {
    return unknownProcessors;
  }

  @Override
  public String toString() {
    return "CompilerResult{"
        + "disableReason=" + disableReason + ", "
        + "processors=" + processors + ", "
        + "unknownProcessors=" + unknownProcessors
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any CompilerResult through its accessors, so equality does not depend on
    // the concrete class.
    if (o instanceof CompilerResult) {
      CompilerResult that = (CompilerResult) o;
      return (this.disableReason.equals(that.disableReason()))
           && (this.processors.equals(that.processors()))
           && (this.unknownProcessors.equals(that.unknownProcessors()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in each field's hash in declaration order, so equal fields
    // give equal hashes, consistent with equals.
    int h = 1;
    h *= 1000003;
    h ^= this.disableReason.hashCode();
    h *= 1000003;
    h ^= this.processors.hashCode();
    h *= 1000003;
    h ^= this.unknownProcessors.hashCode();
    return h;
  }

  static final class Builder extends CompilerResult.Builder {
    private Optional<String> disableReason = Optional.empty();
    private List<String> processors;
    private List<String> unknownProcessors;
    Builder() {
    }
    @Override
    public CompilerResult.Builder disableReason(String disableReason) {
      if (disableReason == null) {
        throw new NullPointerException("Null disableReason");
      }
      // Wrapping the value makes a built result report it as present; if this method is never
      // called it stays empty.
      this.disableReason = Optional.of(disableReason);
      return this;
    }
    @Override
    public CompilerResult.Builder processors(List<String> processors) {
      if (processors == null) {
        throw new NullPointerException("Null processors");
      }
      this.processors = processors;
      return this;
    }
    @Override
    public CompilerResult.Builder unknownProcessors(List<String> unknownProcessors) {
      if (unknownProcessors == null) {
        throw new NullPointerException("Null unknownProcessors");
      }
      this.unknownProcessors = unknownProcessors;
      return this;
    }
    @Override
    public CompilerResult build() {
      // Collects every missing required property before failing: with neither list set, the
      // message is 'Missing required properties: processors unknownProcessors'.
      String missing = "";
      if (processors == null) {
        missing += " processors";
      }
      if (unknownProcessors == null) {
        missing += " unknownProcessors";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CompilerResult(
          this.disableReason,
          this.processors,
          this.unknownProcessors);
    }
  }

}
