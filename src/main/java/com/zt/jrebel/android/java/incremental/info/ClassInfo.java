package com.zt.jrebel.android.java.incremental.info;

import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;

import java.util.List;

/**
 * What the plugins see of a compiled class: its name, its superclass and its annotations.
 */
public class ClassInfo {
  private final String name;
  private final String superClassName;
  private final List<AnnotationInfo> annotations;

  public ClassInfo(String name, String superClassName, List<AnnotationInfo> annotations) {
    this.name = name;
    this.superClassName = superClassName;
    this.annotations = annotations;
  }

  public String getName() {
    return name;
  }

  /**
   * Null for an interface, and for java.lang.Object.
   */
  public String getSuperClassName() {
    return superClassName;
  }

  public List<AnnotationInfo> getAnnotations() {
    return annotations;
  }

  public boolean hasAnnotation(AnnotationMatcher matcher) {
    return annotations.stream().anyMatch(annotation -> matcher.matches(annotation.getName()));
  }

  /**
   * Null when the class does not carry it.
   */
  public AnnotationInfo getAnnotation(String name) {
    return annotations.stream().filter(annotation -> annotation.getName().equals(name)).findFirst().orElse(null);
  }
}
