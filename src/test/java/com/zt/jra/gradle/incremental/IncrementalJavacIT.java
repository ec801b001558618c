/*
 * Runs real Gradle builds of a two-class Java project with IncrementalJavacPlugin applied,
 * switching it on and off with the com.zt.jrebel.android.incrementaljavac project property. The
 * build script prints the compiler result that compileJava carries as an extension. The test reads
 * which classes were rewritten from the class files' modification times. The steps must run in
 * order: an incremental build, a change to B only, a build with the property absent, then an
 * incremental build again.
 */
package com.zt.jra.gradle.incremental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zt.jra.gradle.GradleBuilds;

import java.io.File;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IncrementalJavacIT {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void javaProjectCompilesOnlyTheChangedSource() throws Exception {
    File dir = tmp.getRoot();
    Path root = dir.toPath();
    GradleBuilds.write(root.resolve("build.gradle"),
        "buildscript { dependencies { classpath files('" + GradleBuilds.pluginJar() + "') } }\n"
        + "apply plugin: 'java'\n"
        + "apply plugin: com.zt.jra.gradle.incremental.IncrementalJavacPlugin\n"
        + "sourceCompatibility = 1.8\ntargetCompatibility = 1.8\n"
        + "gradle.buildFinished { println 'RESULT ' + tasks.compileJava.extensions.findByName('JREBEL_ANDROID_JAVAC_RESULT') }\n");
    GradleBuilds.write(root.resolve("src/main/java/p/A.java"), "package p; public class A { int f() { return 1; } }");
    GradleBuilds.write(root.resolve("src/main/java/p/B.java"), "package p; public class B { int g() { return 2; } }");
    File a = root.resolve("build/classes/java/main/p/A.class").toFile();
    File b = root.resolve("build/classes/java/main/p/B.class").toFile();

    String on = "-Pcom.zt.jrebel.android.incrementaljavac=true";
    String output = GradleBuilds.run(dir, 0, "compileJava", on);
    assertTrue(output, output.contains("RESULT CompilerResult{disableReason=Optional.empty"));
    long aStamp = a.lastModified();
    long bStamp = b.lastModified();
    // The pause is more than a second, so a rewritten class gets a later time even where the file
    // system keeps whole seconds.
    Thread.sleep(1100);
    GradleBuilds.write(root.resolve("src/main/java/p/B.java"), "package p; public class B { int g() { return 3; } }");
    GradleBuilds.run(dir, 0, "compileJava", on);
    // A's source did not change, so its class file must not be rewritten.
    assertEquals(aStamp, a.lastModified());
    assertTrue(bStamp < b.lastModified());

    GradleBuilds.write(root.resolve("src/main/java/p/B.java"), "package p; public class B { int g() { return 4; } }");
    // Without the property, the result carries the reason the incremental compile is off.
    output = GradleBuilds.run(dir, 0, "compileJava");
    assertTrue(output, output.contains("RESULT CompilerResult{disableReason=Optional[explicitly disabled by user]"));

    // Back on with the source that the last incremental compile saw: Gradle's javac has changed the class since
    bStamp = b.lastModified();
    Thread.sleep(1100);
    GradleBuilds.write(root.resolve("src/main/java/p/B.java"), "package p; public class B { int g() { return 3; } }");
    GradleBuilds.run(dir, 0, "compileJava", on);
    assertTrue(bStamp < b.lastModified());
  }
}
