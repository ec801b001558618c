/*
 * Keeps the marks and the per-class annotation metadata for a processor that combines all its
 * marked classes, and records which classes this compile visited. If a visited class is marked
 * now, or any mark was lost, every marked class is asked for again. commit and rollBack settle the
 * mark changes and clear the visited names.
 */
package com.zt.jrebel.android.java.incremental.plugins;

import com.zt.jrebel.android.java.incremental.info.ClassInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * For a processor that makes one output from all the classes it marks: when a marked class
 * changes, or a class loses its mark, every marked class is compiled again, together.
 */
public abstract class ManyToOnePlugin extends ProcessorPlugin {
  protected final MarkedClassManager markerManager;
  protected final Map<String, AnnotationMetaData> metadata;
  /**
   * Names visited since the last commit or rollBack; both clear it.
   */
  private final Set<String> visited = new HashSet<>();

  protected ManyToOnePlugin() {
    this(new MarkedClassManager(), new TreeMap<>());
  }

  protected ManyToOnePlugin(MarkedClassManager markerManager, Map<String, AnnotationMetaData> metadata) {
    this.markerManager = markerManager;
    this.metadata = metadata;
  }

  public abstract AnnotationMatcher getAnnotationMatcher();

  @Override
  public void classVisited(ClassInfo classInfo, boolean annotated) {
    visited.add(classInfo.getName());
    if (annotated) {
      // Metadata changes at once rather than being staged like the marks, so rollBack leaves it as
      // updated.
      metadata.put(classInfo.getName(), AnnotationMetaData.of(classInfo, getAnnotationMatcher()));
    } else {
      metadata.remove(classInfo.getName());
    }
  }

  @Override
  public boolean isActivated() {
    // A visited class that is already marked activates the plugin even with no removals; a visited
    // unmarked class with no lost marks does not.
    return !markerManager.getUnmarkedClasses().isEmpty()
        || visited.stream().anyMatch(markerManager::isGloballyMarked);
  }

  @Override
  public Set<String> getExtraClassesToRecompile(Set<String> changedClasses) {
    // Returns the whole marked set as it stands now, this compile's additions included and
    // removals excluded.
    return isActivated() ? markerManager.getGloballyMarkedClasses() : Collections.emptySet();
  }

  @Override
  public void commit() {
    markerManager.commit();
    visited.clear();
  }

  @Override
  public void rollBack() {
    markerManager.rollBack();
    visited.clear();
  }

  @Override
  public void classNameRemoved(String className) {
    markerManager.removeMarkedClass(className);
    metadata.remove(className);
  }
}
