/*
 * Builds a new list with the entries in their original order, retyping as RELOADABLE each one
 * whose archive's absolute path is in the jar set that LibExpandUtil gives for the variant's javac
 * task.
 */
package com.zt.jra.gradle.libs;

import com.android.build.gradle.api.ApplicationVariant;
import com.talnolio.jrebel.android.util.layout.ClasspathEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.gradle.api.Project;

/**
 * Marks classpath entries that are jars built by other projects of the build as RELOADABLE.
 */
public class JarExpander {

  public static List<ClasspathEntry> expand(List<ClasspathEntry> entries, Project project, ApplicationVariant variant) {
    List<ClasspathEntry> ret = new ArrayList<>();
    // Looked up once per call, before the loop.
    Set<String> reloadableJars = LibExpandUtil.obtainReloadableJars(variant.getJavaCompile(), project);
    for (ClasspathEntry entry : entries) {
      // An exact string match on the absolute path, so the same jar spelled another way stays
      // unchanged.
      if (reloadableJars.contains(entry.getArchivePath().toAbsolutePath().toString())) {
        ret.add(entry.withType(ClasspathEntry.Type.RELOADABLE));
      } else {
        ret.add(entry);
      }
    }
    return ret;
  }
}
