package com.zt.jra.gradle.pinning;

/**
 * A resource and the ID it is pinned to. It needs a definition where nothing in the values
 * defines it: an implicit id, or a resource that is gone and keeps its ID reserved.
 */
public class PinnedId {
  private final IdDescriptor key;
  private final int value;
  private final boolean needsDefinition;

  PinnedId(IdDescriptor key, int value, boolean needsDefinition) {
    this.key = key;
    this.value = value;
    this.needsDefinition = needsDefinition;
  }

  public IdDescriptor key() {
    return key;
  }

  public int value() {
    return value;
  }

  public boolean needsDefinition() {
    return needsDefinition;
  }
}
