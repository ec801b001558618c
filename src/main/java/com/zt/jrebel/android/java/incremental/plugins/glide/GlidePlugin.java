/*
 * Follows Glide annotation use across incremental builds and works out which generated Glide
 * sources must be deleted. It keeps three markers in step: the inherited markerManager for any
 * class with an annotation in Glide's annotation package, and the extension and library-module
 * markers that GlideClassInfoVisitor fills. commit, rollBack and classNameRemoved pass through to
 * all three markers. The module name that the visitor reports feeds the delete spec for the
 * generated module class. toWire and deserialize carry all of this state through GlidePluginData.
 */
package com.zt.jrebel.android.java.incremental.plugins.glide;

import com.zt.jrebel.android.java.incremental.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMetaData;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.ManyToOnePlugin;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.SiblingDeleteSpec;
import com.zt.shaded.okio.ByteString;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class GlidePlugin extends ManyToOnePlugin {


  /**
   * A prefix match, so an annotation of any type in that package marks the class.
   */
  private final static AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.prefix("com.bumptech.glide.annotation.");
  private final MarkedClassManager extensionMarker;
  private final MarkedClassManager libraryModuleMarker;
  /**
   * Starts as GlideApp until a visitor reports a glideName, and is saved and restored through the
   * wire data.
   */
  private String glideModuleName = "GlideApp";

  public GlidePlugin() {
    super();
    extensionMarker = new MarkedClassManager();
    libraryModuleMarker = new MarkedClassManager();
  }

  /**
   * Called only by deserialize; it rebuilds each marker and the metadata from their stored forms.
   */
  private GlidePlugin(GlidePluginData data) {
    super(new MarkedClassManager(data.markedClasses), AnnotationMetaData.metaDataFromWire(data.metadata));
    this.extensionMarker = new MarkedClassManager(data.extensionMarker);
    this.libraryModuleMarker = new MarkedClassManager(data.libraryModuleMarker);
    this.glideModuleName = data.glideModuleName;
  }

  public static GlidePlugin deserialize(ByteString wire) throws IOException {
    GlidePluginData data = GlidePluginData.ADAPTER.decode(wire);
    return new GlidePlugin(data);
  }

  @Override public byte[] toWire() {
    // GlidePluginData.build requires every field, so it throws if any of these values is null.
    return new GlidePluginData.Builder().markedClasses(markerManager.toWire()).glideModuleName(glideModuleName)
        .extensionMarker(extensionMarker.toWire())
        .libraryModuleMarker(libraryModuleMarker.toWire())
        .metadata(AnnotationMetaData.metaDataToWire(metadata)).build().encode();
  }

  @Nullable @Override public ClassInfoVisitor createClassInfoVisitor(String className) {
    return new GlideClassInfoVisitor(className, markerManager, extensionMarker, libraryModuleMarker, this,
        getAnnotationMatcher());
  }

  /**
   * Package-private; in this code only GlideClassInfoVisitor calls it.
   */
  void setGlideModuleName(String moduleName) {
    this.glideModuleName = moduleName;
  }

  @Override public AnnotationProcessorType getType() {
    return AnnotationProcessorType.GLIDE;
  }

  @Override public AnnotationMatcher getAnnotationMatcher() {
    return ANNOTATION_MATCHER;
  }

  @Override public List<DeleteSpec> getFilesToDelete(Set<File> changedSources) {
    List<DeleteSpec> specs = new ArrayList<DeleteSpec>();
    for (String className : markerManager.getUnmarkedClasses()) {
      // The package is everything before the last dot, so com.example.MyModule gives com.example.
      // A name with no dot gives an empty package, and the base name then becomes .Glide.
      String pkg = "";
      int index = className.lastIndexOf(".");
      if (index != -1) {
        pkg = className.substring(0, index);
      }
      // For pkg com.example this targets the sibling sources GlideRequests.java, GlideOptions.java
      // and GlideRequest.java.
      DeleteSpec spec = constructDeleteSpec(pkg + ".Glide", "Requests", "Options", "Request");
      specs.add(spec);
      // An empty suffix is contained in every file name, so only a file named after the module
      // name matches, for example GlideApp.java, compared without regard to case.
      spec = constructDeleteSpec(pkg + "." + glideModuleName, "");
      specs.add(spec);
    }


    // An extension that lost its annotation has its name removed from the extension indexer. The
    // matching indexer is deleted so that it can be generated again.
    for (String className : extensionMarker.getUnmarkedClasses()) {
      specs.add(indexerDeleteSpec("GlideIndexer_GlideExtension_", className));
    }

    for (String className : libraryModuleMarker.getUnmarkedClasses()) {
      specs.add(indexerDeleteSpec("GlideIndexer_GlideModule_", className));
    }

    // Once no app module is globally marked, the generated factory and module implementation are
    // deleted as well.
    Set<String> appModules = markerManager.getGloballyMarkedClasses();
    appModules.removeAll(extensionMarker.getGloballyMarkedClasses());
    appModules.removeAll(libraryModuleMarker.getGloballyMarkedClasses());
    // Glide's own generated classes, such as its indexers, carry its annotations too
    appModules.removeIf(className -> className.startsWith("com.bumptech.glide."));
    if (appModules.isEmpty()) {
      DeleteSpec spec = constructDeleteSpec("com.bumptech.glide.GeneratedRequestManagerFactory", "");
      specs.add(spec);
      spec = constructDeleteSpec("com.bumptech.glide.GeneratedAppGlideModuleImpl", "");
      specs.add(spec);
    }

    return specs;
  }


  /**
   * Deletes the indexer that names the class. Indexer names use underscores for dots, and one
   * indexer names all the classes of a round, e.g. com.example.MyExt and com.example.Other give
   * GlideIndexer_GlideExtension_com_example_MyExt_com_example_Other.
   */
  private DeleteSpec indexerDeleteSpec(String prefix, String className) {
    // The name is wrapped in underscores, and the file name's .java becomes a trailing underscore.
    // So com.example.MyExt matches GlideIndexer_GlideExtension_com_example_MyExt.java but not an
    // indexer that names only com.example.MyExtension.
    String underScoreName = "_" + className.replace('.', '_') + "_";
    return new SiblingDeleteSpec("com.bumptech.glide.annotation.compiler." + prefix) {
      @Override public boolean shouldDelete(String simpleName, String fileName) {
        // The prefix check keeps extension indexers and module indexers apart, even when both name
        // the same class.
        return fileName.startsWith(prefix) && fileName.replace(".java", "_").contains(underScoreName);
      }
    };
  }

  /**
   * Builds a spec deleting the sibling source named after the class's simple name plus the first
   * of the given suffixes that the file name contains.
   */
  private DeleteSpec constructDeleteSpec(String className, final String... validSuffixes) {
    return new SiblingDeleteSpec(className) {
      @Override public boolean shouldDelete(String simpleName, String fileName) {
        // The first suffix that the file name contains decides the result; if none is contained,
        // the file is kept. Order matters: GlideRequests.java contains Requests and matches.
        // GlideRequest.java fails Requests and Options, then matches on Request. If Request came
        // first, GlideRequests.java would be compared with GlideRequest.java and kept.
        for (String suffix : validSuffixes) {
          if (fileName.contains(suffix)) {
            return fileName.equalsIgnoreCase(simpleName + suffix + ".java");
          }
        }
        return false;
      }
    };
  }

  /**
   * All three markers advance together, so the extension and library-module state cannot drift
   * from markerManager.
   */
  @Override public void commit() {
    super.commit();
    extensionMarker.commit();
    libraryModuleMarker.commit();
  }

  /**
   * Restores all three markers together, matching commit.
   */
  @Override public void rollBack() {
    super.rollBack();
    extensionMarker.rollBack();
    libraryModuleMarker.rollBack();
  }

  /**
   * Drops a removed class from every marker, so it no longer counts as an extension or library
   * module either.
   */
  @Override public void classNameRemoved(String className) {
    super.classNameRemoved(className);
    extensionMarker.removeMarkedClass(className);
    libraryModuleMarker.removeMarkedClass(className);
  }
}
