package com.talnolio.jrebel.android.util.layout;

import com.google.auto.value.AutoValue;
import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;

import java.nio.file.Path;

/**
 * One classpath element of the variant: a class folder or a jar, and whether its classes may be
 * reloaded.
 */
@AutoValue
public abstract class ClasspathEntry {

  public enum Type {
    RELOADABLE,
    NONRELOADABLE
  }

  public abstract Path getArchivePath();

  public abstract Type getType();

  public boolean isReloadable() {
    return getType() == Type.RELOADABLE;
  }

  public ClasspathEntry withType(Type type) {
    return create(getArchivePath(), type);
  }

  public static ClasspathEntry create(Path archivePath, Type type) {
    return new AutoValue_ClasspathEntry(archivePath, type);
  }

  public static TypeAdapter<ClasspathEntry> typeAdapter(Gson gson) {
    return new AutoValue_ClasspathEntry.GsonTypeAdapter(gson);
  }
}
