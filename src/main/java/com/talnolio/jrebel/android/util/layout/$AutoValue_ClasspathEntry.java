/*
 * Holds an immutable pair of an archive path and a type behind the public ClasspathEntry
 * accessors. The constructor rejects null for either field, so equals, hashCode and toString use
 * both with no null checks. Equality accepts any ClasspathEntry and compares through its getters,
 * not only through this class's fields.
 */
package com.talnolio.jrebel.android.util.layout;

import java.nio.file.Path;

abstract class $AutoValue_ClasspathEntry extends ClasspathEntry {

  private final Path archivePath;

  private final Type type;

  $AutoValue_ClasspathEntry(
      Path archivePath,
      Type type) {
    // Checked in argument order, so a call with both values null reports archivePath.
    if (archivePath == null) {
      throw new NullPointerException("Null archivePath");
    }
    this.archivePath = archivePath;
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
  }

  @Override
  public Path getArchivePath() {
    return archivePath;
  }

  @Override
  public Type getType() {
    return type;
  }

  @Override
  public String toString() {
    return "ClasspathEntry{"
        + "archivePath=" + archivePath + ", "
        + "type=" + type
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ClasspathEntry) {
      ClasspathEntry that = (ClasspathEntry) o;
      return (this.archivePath.equals(that.getArchivePath()))
          && (this.type.equals(that.getType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting at 1 and multiplying by 1000003 before each XOR makes the result depend on field
    // order; it uses the same two fields as equals, so equal entries always get equal hashes.
    int h = 1;
    h *= 1000003;
    h ^= archivePath.hashCode();
    h *= 1000003;
    h ^= type.hashCode();
    return h;
  }

}
