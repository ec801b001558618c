/*
 * Decides for one compiled class whether it carries an annotation the matcher accepts and tells
 * the plugin at once. The change to the marks waits for postProcess, which relies on
 * visitClassInfo having run first.
 */
package com.zt.jrebel.android.java.incremental.plugins;

import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;

/**
 * Marks the class when it carries an annotation the matcher accepts, and unmarks it when it does
 * not (any more).
 */
public class GenericClassInfoVisitor implements ClassInfoVisitor {
  protected final String className;
  protected final MarkedClassManager markerManager;
  private final ProcessorPlugin plugin;
  private final AnnotationMatcher annotationMatcher;
  private boolean annotated;

  public GenericClassInfoVisitor(String className, MarkedClassManager markerManager, ProcessorPlugin plugin,
                                 AnnotationMatcher annotationMatcher) {
    this.className = className;
    this.markerManager = markerManager;
    this.plugin = plugin;
    this.annotationMatcher = annotationMatcher;
  }

  @Override
  public void visitClassInfo(ClassInfo ci) {
    // Held for postProcess; if no visit came first it stays false, and postProcess then unmarks
    // the class.
    annotated = ci.hasAnnotation(annotationMatcher);
    plugin.classVisited(ci, annotated);
  }

  @Override
  public void postProcess() {
    if (annotated) {
      if (!markerManager.isGloballyMarked(className)) {
        markerManager.addClass(className);
      }
    } else {
      // A committed mark is recorded as removed, while a mark added in this compile is simply
      // dropped.
      markerManager.removeMarkedClass(className);
    }
  }
}
