/*
 * Collects, for each marked class, the text forms of the annotations its plugin accepts, and turns
 * a map of them into a list of newline-joined groups for storage and back again.
 */
package com.zt.jrebel.android.java.incremental.plugins;

import com.zt.jrebel.android.java.incremental.info.AnnotationInfo;
import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * The annotations a marked class carries that its plugin cares about, with their values as
 * written.
 */
public class AnnotationMetaData {
  private final List<String> annotations;

  AnnotationMetaData(List<String> annotations) {
    this.annotations = annotations;
  }

  static AnnotationMetaData of(ClassInfo classInfo, AnnotationMatcher matcher) {
    return new AnnotationMetaData(classInfo.getAnnotations().stream()
        .filter(annotation -> matcher.matches(annotation.getName()))
        .map(AnnotationInfo::toString)
        .collect(Collectors.toList()));
  }

  public static Map<String, AnnotationMetaData> metaDataFromWire(AnnotationMetaDataGroupsData data) {
    Map<String, AnnotationMetaData> ret = new TreeMap<>();
    for (String group : data.groups) {
      // The first line of a group is the class name and the rest are its annotation lines; the
      // copy into an ArrayList is needed because the list from Arrays.asList cannot remove.
      List<String> lines = new ArrayList<>(Arrays.asList(group.split("\n")));
      ret.put(lines.remove(0), new AnnotationMetaData(lines));
    }
    return ret;
  }

  public static AnnotationMetaDataGroupsData metaDataToWire(Map<String, AnnotationMetaData> metadata) {
    List<String> groups = new ArrayList<>();
    metadata.forEach((className, data) -> {
      List<String> lines = new ArrayList<>();
      lines.add(className);
      // The class name goes first and each annotation follows on its own line, which is the layout
      // metaDataFromWire splits back apart.
      lines.addAll(data.annotations);
      groups.add(String.join("\n", lines));
    });
    return new AnnotationMetaDataGroupsData(groups);
  }
}
