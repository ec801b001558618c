package com.zt.jrebel.android.java.incremental.plugins;

/**
 * Tells the annotations a plugin cares about by their type names.
 */
public interface AnnotationMatcher {
  boolean matches(String annotationName);
}
