/*
 * Immutable value implementation of Timing. The constructor stores six fields, the accessors
 * return them, and equals, hashCode and toString all use all six. The nested Builder collects
 * values in nullable fields, and build() checks the required ones before constructing
 * AutoValue_Timing, a subclass of this class. project and name may be null; type may not.
 */
package com.talnolio.jrebel.android.util.json;

import org.jetbrains.annotations.Nullable;

 abstract class $AutoValue_Timing extends Timing {

  private final String project;
  private final String name;
  private final String type;
  private final long start;
  private final long finish;
  private final boolean report;

  $AutoValue_Timing(
      @Nullable String project,
      @Nullable String name,
      String type,
      long start,
      long finish,
      boolean report) {
    this.project = project;
    this.name = name;
    // type is required; a null fails here rather than later in equals or hashCode, which call
    // methods on it.
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    this.start = start;
    this.finish = finish;
    this.report = report;
  }

  @Override
  @Nullable
  public String project() {
    return project;
  }

  @Override
  @Nullable
  public String name() {
    return name;
  }

  @Override
  public String type() {
    return type;
  }

  @Override
  public long start() {
    return start;
  }

  @Override
  public long finish() {
    return finish;
  }

  @Override
  public boolean report() {
    return report;
  }

  @Override
  public String toString() {
    return "Timing{"
         + "project=" + project + ", "
         + "name=" + name + ", "
         + "type=" + type + ", "
         + "start=" + start + ", "
         + "finish=" + finish + ", "
         + "report=" + report
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any Timing qualifies, not just this class, so the other side is read through its accessors;
    // a null project or name matches only another null.
    if (o instanceof Timing) {
      Timing that = (Timing) o;
      return ((this.project == null) ? (that.project() == null) : this.project.equals(that.project()))
           && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
           && (this.type.equals(that.type()))
           && (this.start == that.start())
           && (this.finish == that.finish())
           && (this.report == that.report());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in one field, in the same order equals checks them,
    // so equal values give equal hashes.
    int h = 1;
    h *= 1000003;
    h ^= (project == null) ? 0 : project.hashCode();
    h *= 1000003;
    h ^= (name == null) ? 0 : name.hashCode();
    h *= 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    // Folds the high 32 bits into the low 32; the compound assignment keeps only the low 32 bits
    // of the long, so start = 5 contributes 5.
    h ^= (start >>> 32) ^ start;
    h *= 1000003;
    h ^= (finish >>> 32) ^ finish;
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    h ^= report ? 1231 : 1237;
    return h;
  }

  static final class Builder extends Timing.Builder {
    private String project;
    private String name;
    private String type;
    /**
     * Boxed so that null means not yet set; the primitive setters autobox.
     */
    private Long start;
    private Long finish;
    private Boolean report;
    Builder() {
    }
    @Override
    public Timing.Builder project(@Nullable String project) {
      this.project = project;
      return this;
    }
    @Override
    public Timing.Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }
    @Override
    public Timing.Builder type(String type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }
    @Override
    public Timing.Builder start(long start) {
      this.start = start;
      return this;
    }
    @Override
    public Timing.Builder finish(long finish) {
      this.finish = finish;
      return this;
    }
    @Override
    public Timing.Builder report(boolean report) {
      this.report = report;
      return this;
    }
    @Override
    public Timing build() {
      // Collects the names of unset required properties; with only type set, the message is
      // "Missing required properties: start finish report".
      String missing = "";
      if (type == null) {
        missing += " type";
      }
      if (start == null) {
        missing += " start";
      }
      if (finish == null) {
        missing += " finish";
      }
      if (report == null) {
        missing += " report";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Timing(
          this.project,
          this.name,
          this.type,
          this.start,
          this.finish,
          this.report);
    }
  }

}
