package com.zt.jrebel.android.java.incremental;

import java.util.HashMap;
import java.util.Map;

/**
 * The class graph the compiler has learned from javac's analysis, kept from one build to the
 * next: a ClassNode per class of the sources, by binary name.
 */
public class ParserCache {
  final Map<String, ClassNode> nodes = new HashMap<>();

  /**
   * Null for a class that no source of this compile declares.
   */
  public ClassNode getClassNode(String name) {
    return nodes.get(name);
  }

  ClassNode getOrCreate(String name) {
    return nodes.computeIfAbsent(name, ClassNode::new);
  }
}
