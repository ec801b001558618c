package com.zt.jrebel.android.java.incremental.plugins.esperando;

import com.zt.jrebel.android.java.incremental.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.ClassNode;
import com.zt.jrebel.android.java.incremental.ParserCache;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.hierarchy.HierarchyPlugin;
import com.zt.shaded.okio.ByteString;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * To properly handle this plugin, we track candidates that were changed. Then any other class
 * that either extends or implements that class is counted as changed
 */
public class EsperandroPlugin extends HierarchyPlugin {


  private static final AnnotationMatcher ANNOTATION_MATCHER =
      AnnotationMatchers.specific(
      "de.devland.esperandro.annotations.SharedPreferences");

  /**
   * Names of classes seen as changed during the current build. The set only grows until commit or
   * rollBack clears it, so candidates never carry over into the next build.
   */
  private final Set<String> changedCandidates = new HashSet<String>();

  public EsperandroPlugin(ParserCache cache) {
    super(cache, new MarkedClassManager(), true);
  }

  public EsperandroPlugin(ParserCache cache, ByteString wire) throws IOException {
    super(cache, wire, true);
  }

  @Override
  public AnnotationProcessorType getType() {
    return AnnotationProcessorType.ESPERANDRO;
  }

  @Nullable @Override protected DeleteSpec getDeleteSpec(String className) {
    // Generated files for a class are matched by the suffixes "$$Impl" and "$Default".
    return constructDeleteSpec(className, "$$Impl", "$Default");
  }

  @Override protected AnnotationMatcher getAnnotationMatcher() {
    return ANNOTATION_MATCHER;
  }

  @Nullable @Override
  public ClassInfoVisitor createClassInfoVisitor(String className) {
    return new EsperandroClassInfoVisitor(className, getMarkedClasses(), this, getAnnotationMatcher());
  }

  public void addChangedCandidate(String className) {
    changedCandidates.add(className);
  }

  /**
   * Also activates when the base check says no, if a changed candidate is globally marked or has
   * an interface sub node that is globally marked. A changed interface thus activates the plugin
   * through its marked implementors.
   */
  @Override public boolean isActivated() {
    boolean activated = super.isActivated();
    if (!activated) {
      for (String candidate : changedCandidates) {
        ClassNode node = cache.getClassNode(candidate);
        // Candidates unknown to the parser cache are skipped.
        if (node == null) {
          continue;
        }
        // A marked class is generated from its super-interfaces too, so they are compiled with it
        if (markedClasses.isGloballyMarked(candidate)) {
          return true;
        }
        Set<ClassNode> subs = new HashSet<ClassNode>(); // Slight overkill for now
        node.getAllInterfaceSubNodes(subs);
        for (ClassNode sub : subs) {
          /**
           * If an interface is changed, then that interface's implementing classes are "changed"
           */
          if (markedClasses.isGloballyMarked(sub.getName())) {
            return true;
          }
        }
      }
    }
    return activated;
  }

  /**
   * Returns a set of all classes that should be recompiled even though they were not modified on the filesystem.
   * This would normally include all classes that are subclasses of one of the changed classes in changedClasses
   */
  @Override public Set<String> getExtraClassesToRecompile(Set<String> changedClasses) {
    Set<String> ret = super.getExtraClassesToRecompile(changedClasses);
    // Both the base result and the given changed classes become candidates before the walk, so sub
    // nodes of either are pulled in. They stay candidates for isActivated until commit or
    // rollBack.
    changedCandidates.addAll(ret);
    changedCandidates.addAll(changedClasses);

    // This can be pretty heavy, but it's the cleanest way to do this logic for right now
    for (String candidate : changedCandidates) {
      ClassNode node = cache.getClassNode(candidate);
      if (node == null) {
        continue;
      }
      Set<ClassNode> subNodes = new HashSet<ClassNode>(); // Slight overkill for now
      node.getAllInterfaceSubNodes(subNodes);
      for (ClassNode subNode : subNodes) {
        if (markedClasses.isGloballyMarked(subNode.getName())) {
          ret.add(subNode.getName());
        }
      }

      Set<String> allSupertypes = new HashSet<String>();
      node.getSuperTypes(allSupertypes);
      Set<String> alsoInterfaces = new HashSet<String>();
      node.getSuperTypesNoInterfaces(alsoInterfaces);

      allSupertypes.removeAll(alsoInterfaces);
      ret.addAll(allSupertypes);
    }
    return ret;
  }

  @Override public void rollBack() {
    super.rollBack();
    // Cleared after the base rollBack so the next build starts with no candidates.
    changedCandidates.clear();
  }

  @Override public void commit() {
    super.commit();
    // Cleared after the base commit so the next build starts with no candidates.
    changedCandidates.clear();
  }
}
