package com.zt.jrebel.android.java.incremental.info;

/**
 * One value of an annotation element, as written in source: a string keeps its quotes.
 */
public class AnnotationValue {
  private final String rawValue;

  public AnnotationValue(String rawValue) {
    this.rawValue = rawValue;
  }

  public String getRawValue() {
    return rawValue;
  }
}
