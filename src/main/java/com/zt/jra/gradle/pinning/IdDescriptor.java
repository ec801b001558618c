package com.zt.jra.gradle.pinning;

import java.util.Objects;

/**
 * A resource by type and name, such as string/app_name. Implicit marks an id that only an
 * "@+id/" attribute declares; it takes no part in equality, so the same id found both ways is one
 * resource.
 */
public class IdDescriptor {
  public final String type;
  public final String name;
  public final boolean implicit;

  public IdDescriptor(String type, String name) {
    this(type, name, false);
  }

  public IdDescriptor(String type, String name, boolean implicit) {
    this.type = type;
    this.name = name;
    this.implicit = implicit;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof IdDescriptor)) {
      return false;
    }
    IdDescriptor that = (IdDescriptor) o;
    return type.equals(that.type) && name.equals(that.name);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, name);
  }

  @Override
  public String toString() {
    return type + "/" + name;
  }
}
