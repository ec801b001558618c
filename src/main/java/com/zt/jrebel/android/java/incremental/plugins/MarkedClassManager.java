package com.zt.jrebel.android.java.incremental.plugins;

import com.zt.jrebel.java.incremental.plugins.MarkedClassData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * The classes that carry a processor's annotation. A compile adds and removes marks; commit makes
 * them the global marks, and rollBack forgets them.
 */
public class MarkedClassManager {
  private final Set<String> committed = new HashSet<>();
  private final Set<String> added = new HashSet<>();
  private final Set<String> removed = new HashSet<>();

  public MarkedClassManager() {
  }

  public MarkedClassManager(MarkedClassData data) {
    committed.addAll(data.marked);
  }

  public MarkedClassData toWire() {
    return new MarkedClassData(new ArrayList<>(new TreeSet<>(committed)));
  }

  public void addClass(String className) {
    removed.remove(className);
    if (!committed.contains(className)) {
      added.add(className);
    }
  }

  public void removeMarkedClass(String className) {
    added.remove(className);
    if (committed.contains(className)) {
      removed.add(className);
    }
  }

  /**
   * Marked now, counting this compile's changes.
   */
  public boolean isGloballyMarked(String className) {
    return committed.contains(className) && !removed.contains(className) || added.contains(className);
  }

  public Set<String> getGloballyMarkedClasses() {
    Set<String> ret = new HashSet<>(committed);
    ret.removeAll(removed);
    ret.addAll(added);
    return ret;
  }

  /**
   * The classes that lost their mark in this compile.
   */
  public Set<String> getUnmarkedClasses() {
    return removed;
  }

  public void commit() {
    Set<String> marked = getGloballyMarkedClasses();
    committed.clear();
    committed.addAll(marked);
    rollBack();
  }

  public void rollBack() {
    added.clear();
    removed.clear();
  }
}
