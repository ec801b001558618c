/*
 * Reads one class's annotations to find Glide extensions and Glide modules, and records the result
 * in two flags. postProcess then adds the class to, or removes it from, the extension and
 * library-module markers. A module annotation also passes its glideName values to the plugin, or
 * resets the name to GlideApp when there are none. visitClassInfo must run before postProcess,
 * because postProcess only reads the flags that the visit set.
 */
package com.zt.jrebel.android.java.incremental.plugins.glide;

import com.zt.jrebel.android.java.incremental.info.AnnotationInfo;
import com.zt.jrebel.android.java.incremental.info.AnnotationValue;
import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.util.List;

/**
 * Visitor to detect GlideExtension and GlideModule annotations in classes
 */
public class GlideClassInfoVisitor extends GenericClassInfoVisitor {

  private final Logger log = LoggerFactory.getLogger(getClass());

  private static final String EXTENSION_ANNOTATION = "com.bumptech.glide.annotation.GlideExtension";
  private static final String MODULE_ANNOTATION = "com.bumptech.glide.annotation.GlideModule";
  private static final String LIBRARY_GLIDE_MODULE = "com.bumptech.glide.module.LibraryGlideModule";
  private final MarkedClassManager extensionMarker;
  private final MarkedClassManager libraryModuleMarker;
  /**
   * Both flags start false and only visitClassInfo sets them, so in postProcess a class without
   * the matching annotation is always unmarked.
   */
  private transient boolean extensionDetected;
  private transient boolean libraryModuleDetected;
  private final GlidePlugin glidePlugin;

  public GlideClassInfoVisitor(String className, MarkedClassManager markerManager,
                               MarkedClassManager extensionMarker, MarkedClassManager libraryModuleMarker, GlidePlugin plugin,
                               AnnotationMatcher annotationMatcher) {
    super(className, markerManager, plugin, annotationMatcher);
    this.extensionMarker = extensionMarker;
    this.libraryModuleMarker = libraryModuleMarker;
    this.glidePlugin = plugin;
  }

  @Override
  public void visitClassInfo(ClassInfo ci) {
    if (ci.hasAnnotation(AnnotationMatchers.specific(EXTENSION_ANNOTATION))) {
      extensionDetected = true;
    }
    AnnotationInfo info;
    if ((info = ci.getAnnotation(MODULE_ANNOTATION)) != null) {
      // Only a module whose direct superclass is LibraryGlideModule counts as a library module;
      // any other annotated module stays out of libraryModuleMarker.
      if (LIBRARY_GLIDE_MODULE.equals(ci.getSuperClassName())) {
        libraryModuleDetected = true;
      }
      List<? extends AnnotationValue> glideNames =
          info.getAnnotationValues("glideName");
      if (!glideNames.isEmpty()) {
        // Each value overwrites the plugin's name, so when there are several values the last one
        // wins. Every double quote is stripped from the raw text, so a raw value of "MyApp" with
        // its quotes becomes MyApp.
        for (AnnotationValue value : glideNames) {
          glidePlugin.setGlideModuleName(
              value.getRawValue().replaceAll("\"", ""));
        }
      } else {
        // Resetting to GlideApp stops a name taken from an earlier module from carrying over to a
        // module that declares none.
        glidePlugin.setGlideModuleName("GlideApp");
      }
    }
    super.visitClassInfo(ci);
  }

  @Override public void postProcess() {
    super.postProcess();
    if (extensionDetected) {
      // The class is added only when the marker does not already report it as globally marked.
      if (!extensionMarker.isGloballyMarked(className)) {
        extensionMarker.addClass(className);
      }
    } else {
      // Unmarking here is what later lets GlidePlugin.getFilesToDelete list this class's extension
      // indexer for deletion.
      extensionMarker.removeMarkedClass(className);
    }
    if (libraryModuleDetected) {
      if (!libraryModuleMarker.isGloballyMarked(className)) {
        libraryModuleMarker.addClass(className);
      }
    } else {
      libraryModuleMarker.removeMarkedClass(className);
    }
  }
}
