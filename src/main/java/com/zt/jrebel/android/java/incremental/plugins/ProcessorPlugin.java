package com.zt.jrebel.android.java.incremental.plugins;

import com.zt.jrebel.android.java.incremental.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * What the incremental compiler asks of a plugin that keeps an annotation processor's output
 * right. It hands each compiled class to the plugin's visitor; when the plugin is activated it
 * compiles its extra classes too and deletes its files; it commits or rolls the plugin back with
 * the compile, and keeps its state (toWire) with its own.
 */
public abstract class ProcessorPlugin {

  public abstract AnnotationProcessorType getType();

  @Nullable
  public abstract ClassInfoVisitor createClassInfoVisitor(String className);

  /**
   * Told of every class a visitor of this plugin looked at, and whether it carries the plugin's
   * annotation.
   */
  public void classVisited(ClassInfo classInfo, boolean annotated) {
  }

  public abstract boolean isActivated();

  /**
   * Classes to compile besides the changed ones, so that the processor sees them together.
   */
  public abstract Set<String> getExtraClassesToRecompile(Set<String> changedClasses);

  public abstract List<DeleteSpec> getFilesToDelete(Set<File> changedSources);

  public abstract byte[] toWire();

  public abstract void commit();

  public abstract void rollBack();

  public abstract void classNameRemoved(String className);
}
