package com.zt.jrebel.android.java.incremental.info;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An annotation on a class: its type's name and the values of the elements written out; an array
 * element gives a value per item.
 */
public class AnnotationInfo {
  private final String name;
  private final Map<String, List<AnnotationValue>> values;

  public AnnotationInfo(String name, Map<String, List<AnnotationValue>> values) {
    this.name = name;
    this.values = values;
  }

  public String getName() {
    return name;
  }

  /**
   * Empty when the element is not written out.
   */
  public List<? extends AnnotationValue> getAnnotationValues(String element) {
    return values.getOrDefault(element, Collections.emptyList());
  }

  @Override
  public String toString() {
    StringBuilder ret = new StringBuilder("@").append(name).append('(');
    values.forEach((element, list) -> {
      ret.append(element).append('=');
      list.forEach(value -> ret.append(value.getRawValue()).append(','));
    });
    return ret.append(')').toString();
  }
}
