/*
 * Uses two ways of compiling. By default, -proc:none keeps javac's processors off while tests
 * write the processors' output into generated by hand; realProcessors instead puts the classpath
 * jars on the processor path. Each compile passes the whole source tree to JavaCompiler.compile,
 * with out and generated as -d and -s. compile reports rewritten classes by modification time.
 * assertSameAsClean repeats a full compile into fresh folders and compares both trees.
 */
package com.zt.jrebel.android.java.incremental.plugins;

import static org.junit.Assert.assertEquals;

import com.zt.jrebel.android.java.incremental.JavaCompiler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Incremental compiles of sources that use Glide's and Esperandro's annotations: with those
 * annotations on the classpath and the processors' output made by hand, or with the processors
 * themselves, whose output must be that of a clean build.
 */
public class ProcessorPluginsTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private Path src;
  private Path out;
  private Path generated;
  /**
   * No annotation processing by default; realProcessors replaces this list.
   */
  private final List<String> options = new ArrayList<>(Collections.singletonList("-proc:none"));
  private final Set<File> classpath = new LinkedHashSet<>();

  @Before
  public void folders() throws Exception {
    src = tmp.newFolder("src").toPath();
    out = tmp.getRoot().toPath().resolve("classes");
    generated = tmp.newFolder("generated").toPath();
    // The Android platform, and Glide's and Esperandro's jars with what their output compiles
    // against, of which the AARs give their classes.jar
    classpath.add(new File(System.getProperty("android.sdk"), "platforms/android-16/android.jar"));
    // processor.jars is split on the platform path separator; each AAR's classes.jar is copied
    // into the temporary root under the AAR's name plus .jar, and that copy joins the classpath.
    for (String path : System.getProperty("processor.jars").split(File.pathSeparator)) {
      File jar = new File(path);
      if (path.endsWith(".aar")) {
        jar = new File(tmp.getRoot(), jar.getName() + ".jar");
        try (ZipFile aar = new ZipFile(path)) {
          Files.copy(aar.getInputStream(aar.getEntry("classes.jar")), jar.toPath());
        }
      }
      classpath.add(jar);
    }
  }

  @Test
  public void glideOutputOfAModuleThatLostItsAnnotationIsDeleted() throws Exception {
    write("M", "@com.bumptech.glide.annotation.GlideModule(glideName = \"MyApp\") public class M { }");
    write("X", "public class X { }");
    compile();
    // The files Glide would generate for a module named MyApp, written by hand; Other.java belongs
    // to no Glide module.
    List<String> glideOutput = Arrays.asList("MyApp.java", "GlideRequests.java", "GlideOptions.java", "GlideRequest.java");
    for (String name : glideOutput) {
      write(generated.resolve("p/" + name), "package p; class " + name.replace(".java", "") + " { }");
    }
    write(generated.resolve("p/Other.java"), "package p; class Other { }");

    // A build in between keeps the marks
    write("X", "public class X { int x; }");
    compile();
    // The unrelated change to X leaves all five generated files in place.
    assertEquals(5, generatedFiles().size());

    write("M", "public class M { }");
    compile();
    // M lost its annotation, so the four files of its output go while Other.java stays.
    assertEquals(Collections.singleton("Other.java"), generatedFiles());
  }

  @Test
  public void esperandroRecompilesAnnotatedSubinterfacesAndDeletesTheirOutput() throws Exception {
    write("I", "public interface I { int a(); }");
    write("P", "@de.devland.esperandro.annotations.SharedPreferences public interface P extends I { }");
    compile();
    write(generated.resolve("p/P$$Impl.java"), "package p; class P$$Impl { }");
    write(generated.resolve("p/P$Default.java"), "package p; class P$Default { }");

    // Only a comment changes in I, yet P, an annotated subinterface, is compiled again with it.
    write("I", "public interface I {\n  // Only a comment changes\n  int a();\n}");
    assertEquals(new TreeSet<>(Arrays.asList("I", "P")), compile());

    write("P", "public interface P extends I { }");
    compile();
    // Without the annotation, P's hand-written outputs P$$Impl and P$Default are deleted.
    assertEquals(Collections.emptySet(), generatedFiles());
  }

  @Test
  public void glideLibraryModuleThatLosesItsAnnotationIsNoLongerRegistered() throws Exception {
    glideProject();
    // LibB in package q loses its annotation but still extends LibraryGlideModule.
    write("q", "LibB", "public class LibB extends com.bumptech.glide.module.LibraryGlideModule { }");
    compile();
    assertSameAsClean();
  }

  @Test
  public void glideLibraryModuleInTheAppPackageDeletedLeavesTheAppsApi() throws Exception {
    glideProject();
    // Deleting the library module in the app's package must leave the API generated for the app as
    // a clean build has it.
    Files.delete(src.resolve("p/PLib.java"));
    compile();
    assertSameAsClean();
  }

  @Test
  public void glideAppModuleThatLosesItsAnnotationTakesItsGeneratedOutput() throws Exception {
    glideProject();
    write("App", "public final class App extends com.bumptech.glide.module.AppGlideModule { }");
    // Use, which calls GlideApp, is deleted too, leaving no source that calls GlideApp.
    Files.delete(src.resolve("p/Use.java"));
    compile();
    assertSameAsClean();
  }

  @Test
  public void esperandroCompilesTheSuperInterfaceWithTheInterface() throws Exception {
    realProcessors();
    write("Base", "public interface Base { String name(); }");
    write("Prefs", "@de.devland.esperandro.annotations.SharedPreferences public interface Prefs extends Base { int count(); }");
    compile();
    // Each of the three compiles builds on the output of the one before, and only the end state is
    // compared.
    write("Base", "public interface Base {\n  // Only a comment changes\n  String name();\n}");
    compile();
    write("Prefs", "@de.devland.esperandro.annotations.SharedPreferences public interface Prefs extends Base { int other(); }");
    compile();
    assertSameAsClean();
  }

  /**
   * An app module, library modules in its package and in another, and a user of the app's
   * generated API, compiled.
   */
  private void glideProject() throws Exception {
    realProcessors();
    // App is the annotated app module in p; Use below calls GlideApp, which the processors
    // generate for this app module.
    write("App", "@com.bumptech.glide.annotation.GlideModule public final class App extends com.bumptech.glide.module.AppGlideModule { }");
    write("PLib", "@com.bumptech.glide.annotation.GlideModule public final class PLib extends com.bumptech.glide.module.LibraryGlideModule { }");
    for (String name : Arrays.asList("LibA", "LibB")) {
      write("q", name, "@com.bumptech.glide.annotation.GlideModule public class " + name
          + " extends com.bumptech.glide.module.LibraryGlideModule { }");
    }
    write("Use", "class Use { Object f(android.content.Context c) { return GlideApp.with(c); } }");
    compile();
  }

  /**
   * Runs Glide's and Esperandro's processors.
   */
  private void realProcessors() {
    // Dropping -proc:none lets javac look for processors on the processor path, which holds the
    // same jars as the classpath.
    options.clear();
    options.addAll(Arrays.asList("-processorpath",
        classpath.stream().map(File::getPath).collect(Collectors.joining(File.pathSeparator))));
  }

  /**
   * The classes and generated sources are those that a full compile of the sources gives.
   */
  private void assertSameAsClean() throws Exception {
    // Fresh folders give the clean compile no earlier output to build on.
    Path cleanOut = tmp.newFolder("clean").toPath().resolve("classes");
    Path cleanGenerated = tmp.newFolder("clean-generated").toPath();
    compile(cleanOut, cleanGenerated);
    assertEquals(contents(cleanOut), contents(out));
    assertEquals(contents(cleanGenerated), contents(generated));
  }

  private static Map<String, String> contents(Path dir) throws IOException {
    Map<String, String> ret = new TreeMap<>();
    try (Stream<Path> files = Files.walk(dir)) {
      for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
        // ISO-8859-1 maps each byte to one char, so class files compare exactly as strings, and a
        // mismatch in the sorted map shows which file differs.
        ret.put(dir.relativize(file).toString(), new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1));
      }
    }
    return ret;
  }

  private void write(String name, String body) throws IOException {
    write("p", name, body);
  }

  private void write(String pkg, String name, String body) throws IOException {
    write(src.resolve(pkg + "/" + name + ".java"), "package " + pkg + ";\n" + body + "\n");
  }

  private static void write(Path file, String text) throws IOException {
    Files.createDirectories(file.getParent());
    Files.write(file, text.getBytes(StandardCharsets.UTF_8));
  }

  private Set<String> generatedFiles() throws IOException {
    try (Stream<Path> files = Files.list(generated.resolve("p"))) {
      return files.map(file -> file.getFileName().toString()).collect(Collectors.toCollection(TreeSet::new));
    }
  }

  /**
   * Returns the classes whose files the compile wrote.
   */
  private Set<String> compile() throws Exception {
    long start = System.currentTimeMillis();
    // start is taken before the 1.1 s pause, so any file the compile writes has a later time even
    // at whole-second precision. For example, with start at 5.3 s, a write at 6.4 s reads as at
    // least 6 s, while the previous compile's files are older than start.
    Thread.sleep(1100);
    compile(out, generated);
    try (Stream<Path> files = Files.walk(out)) {
      // Only simple names are kept, so LibB in q is reported as LibB.
      return files.filter(file -> file.toFile().lastModified() > start && file.toString().endsWith(".class"))
          .map(file -> file.getFileName().toString().replace(".class", ""))
          .collect(Collectors.toCollection(TreeSet::new));
    }
  }

  private void compile(Path out, Path generated) throws IOException {
    Set<File> sources;
    try (Stream<Path> files = Files.walk(src)) {
      sources = files.filter(Files::isRegularFile).map(Path::toFile).collect(Collectors.toCollection(LinkedHashSet::new));
    }
    List<String> javacOptions = new ArrayList<>(Arrays.asList("-d", out.toString(), "-s", generated.toString()));
    javacOptions.addAll(options);
    // The classpath holds android.jar and the processor jars, so sources that use the annotations
    // compile even with processing off.
    JavaCompiler.compile("test", sources, Collections.emptySet(), classpath, Collections.emptySet(), out.toFile(),
        javacOptions, "UTF-8", false, false, false, false);
  }
}
