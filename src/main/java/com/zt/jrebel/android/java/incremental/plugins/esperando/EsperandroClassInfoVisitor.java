package com.zt.jrebel.android.java.incremental.plugins.esperando;

import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;

/**
 * Marks the classes annotated for Esperandro, and counts every class it sees as a changed
 * candidate, whose marked implementors are then compiled again.
 */
public class EsperandroClassInfoVisitor extends GenericClassInfoVisitor {
  private final EsperandroPlugin plugin;

  public EsperandroClassInfoVisitor(String className, MarkedClassManager markedClasses, EsperandroPlugin plugin,
                                    AnnotationMatcher annotationMatcher) {
    super(className, markedClasses, plugin, annotationMatcher);
    this.plugin = plugin;
  }

  @Override
  public void visitClassInfo(ClassInfo ci) {
    plugin.addChangedCandidate(className);
    super.visitClassInfo(ci);
  }
}
