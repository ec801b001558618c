/*
 * Builds matchers that accept one exact annotation name, or every name starting with a given
 * prefix.
 */
package com.zt.jrebel.android.java.incremental.plugins;

public class AnnotationMatchers {

  public static AnnotationMatcher specific(String annotationName) {
    return annotationName::equals;
  }

  public static AnnotationMatcher prefix(String prefix) {
    return name -> name.startsWith(prefix);
  }
}
