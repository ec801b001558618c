/*
 * Tracks marked classes in a MarkedClassManager and uses the shared ParserCache graph to find the
 * marked classes below each changed class. Activation depends only on marks lost in this compile,
 * and each lost mark yields the subclass's DeleteSpec when it has one. Commit, rollback, removal
 * and the stored form all go through the mark manager, and toWire encodes only its committed set.
 */
package com.zt.jrebel.android.java.incremental.plugins.hierarchy;

import com.zt.jrebel.android.java.incremental.ClassNode;
import com.zt.jrebel.android.java.incremental.ParserCache;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.ProcessorPlugin;
import com.zt.jrebel.android.java.incremental.plugins.SiblingDeleteSpec;
import com.zt.jrebel.java.incremental.plugins.MarkedClassData;
import com.zt.shaded.okio.ByteString;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * For a processor whose output for a marked class depends on the class's supertypes: a change to a
 * class compiles its marked subclasses (and, with interfaces, its marked implementors) again. A
 * class that loses its mark has its generated sources deleted.
 */
public abstract class HierarchyPlugin extends ProcessorPlugin {
  protected final ParserCache cache;
  protected final MarkedClassManager markedClasses;
  /**
   * When true, classes reached through interfaces are checked as well as those reached through
   * superclasses.
   */
  private final boolean withInterfaces;

  protected HierarchyPlugin(ParserCache cache, MarkedClassManager markedClasses, boolean withInterfaces) {
    this.cache = cache;
    this.markedClasses = markedClasses;
    this.withInterfaces = withInterfaces;
  }

  protected HierarchyPlugin(ParserCache cache, ByteString wire, boolean withInterfaces) throws IOException {
    // Restores the committed marks from encoded MarkedClassData; malformed bytes surface as the
    // declared IOException.
    this(cache, new MarkedClassManager(MarkedClassData.ADAPTER.decode(wire)), withInterfaces);
  }

  @Nullable
  protected abstract DeleteSpec getDeleteSpec(String className);

  protected abstract AnnotationMatcher getAnnotationMatcher();

  public MarkedClassManager getMarkedClasses() {
    return markedClasses;
  }

  @Override
  public boolean isActivated() {
    return !markedClasses.getUnmarkedClasses().isEmpty();
  }

  @Override
  public Set<String> getExtraClassesToRecompile(Set<String> changedClasses) {
    Set<String> ret = new HashSet<>();
    for (String changed : changedClasses) {
      ClassNode node = cache.getClassNode(changed);
      // A changed class that no source of this compile declares contributes nothing.
      if (node == null) {
        continue;
      }
      Set<ClassNode> subs = new HashSet<>();
      node.getAllSubNodes(subs);
      if (withInterfaces) {
        node.getAllInterfaceSubNodes(subs);
      }
      for (ClassNode sub : subs) {
        // Only nodes marked now, with this compile's additions and removals applied, are added;
        // unmarked subclasses are left to the normal compile.
        if (markedClasses.isGloballyMarked(sub.getName())) {
          ret.add(sub.getName());
        }
      }
    }
    return ret;
  }

  @Override
  public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
    List<DeleteSpec> ret = new ArrayList<>();
    // Each class that lost its mark in this compile gets its plugin's delete spec, and a null spec
    // means that class has nothing to delete.
    for (String className : markedClasses.getUnmarkedClasses()) {
      DeleteSpec spec = getDeleteSpec(className);
      if (spec != null) {
        ret.add(spec);
      }
    }
    return ret;
  }

  /**
   * The sources named after the class's simple name and one of the suffixes, such as P$$Impl.java
   * for p.P and "$$Impl".
   */
  protected DeleteSpec constructDeleteSpec(String className, String... suffixes) {
    return new SiblingDeleteSpec(className) {
      @Override
      public boolean shouldDelete(String simpleName, String fileName) {
        for (String suffix : suffixes) {
          // Only exact names match: for simple name P and suffix _Gen, P_Gen.java matches, but
          // P_GenX.java and P_Gen.kt do not.
          if (fileName.equals(simpleName + suffix + ".java")) {
            return true;
          }
        }
        return false;
      }
    };
  }

  @Override
  public byte[] toWire() {
    // Only committed marks are written, in sorted order, so this compile's changes appear only
    // after commit.
    return markedClasses.toWire().encode();
  }

  @Override
  public void commit() {
    markedClasses.commit();
  }

  @Override
  public void rollBack() {
    markedClasses.rollBack();
  }

  @Override
  public void classNameRemoved(String className) {
    // A committed class stays listed as unmarked until commit, so its removal activates the plugin
    // and its generated sources are deleted.
    markedClasses.removeMarkedClass(className);
  }
}
