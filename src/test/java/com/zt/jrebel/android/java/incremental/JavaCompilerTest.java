/*
 * Tests the incremental behaviour of JavaCompiler.compile on package p. Before each test, A with a
 * nested class, B calling A.f, and C are compiled once into classes. compile reports which class
 * files a run wrote by comparing them with last-modified times taken before it. contents snapshots
 * every class file's bytes so the failure tests can check that nothing changed. Each test then
 * edits, deletes or breaks sources and compares the written set.
 */
package com.zt.jrebel.android.java.incremental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.element.TypeElement;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaCompilerTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private Path src;
  private Path out;
  /**
   * Shared javac options; a test may add to them before calling compile.
   */
  private final List<String> options = new ArrayList<>();

  @Before
  public void firstBuild() throws Exception {
    src = tmp.newFolder("src").toPath();
    out = tmp.getRoot().toPath().resolve("classes");
    options.addAll(Arrays.asList("-d", out.toString()));
    write("A", "public class A { public int f() { return 1; } static class Nested {} }");
    write("B", "public class B { int g() { return new A().f(); } }");
    write("C", "public class C { int h() { return 3; } }");
    // The first build has no earlier output, so every class file counts as written.
    assertEquals(set("A", "A$Nested", "B", "C"), compile());
  }

  @Test
  public void nothingChangedCompilesNothing() throws Exception {
    assertEquals(set(), compile());
  }

  @Test
  public void aBodyChangeCompilesOnlyItsSource() throws Exception {
    write("A", "public class A { public int f() { return 2; } static class Nested {} }");
    // A$Nested comes from A.java, so it is rewritten with A although only the body of f changed;
    // B, which calls f, is not.
    assertEquals(set("A", "A$Nested"), compile());
  }

  @Test
  public void anApiChangeCompilesItsUsersToo() throws Exception {
    write("A", "public class A { public int f() { return 1; } public int f2() { return 2; } static class Nested {} }");
    // Adding the public f2 changes A's API, so B, which uses A, is compiled again; C is not.
    assertEquals(set("A", "A$Nested", "B"), compile());
  }

  @Test
  public void aDeletedSourceTakesItsClassFiles() throws Exception {
    write("C", "public class C { int h() { return new A().f(); } }");
    Files.delete(src.resolve("p/A.java"));
    Files.delete(src.resolve("p/B.java"));
    try {
      compile();
      // C now uses A, whose source is gone, so the compile must fail and name C.java.
      fail("C uses the deleted A");
    } catch (IllegalStateException expected) {
      assertTrue(expected.getMessage(), expected.getMessage().contains("C.java"));
    }
    write("C", "public class C { }");
    assertEquals(set("C"), compile());
    // After the fix only C's class file is left; those of the deleted A, A$Nested and B are
    // removed.
    assertEquals(set("C"), classFiles());
  }

  @Test
  public void aFailedCompileLeavesClassesAndStateAsTheyWere() throws Exception {
    // Changing f to return long breaks B, whose g returns f's value as an int.
    write("A", "public class A { public long f() { return 1; } static class Nested {} }");
    String message = failedCompileLeavesClassesAsTheyWere().getMessage();
    assertTrue(message, message.contains("B.java"));

    write("A", "public class A { public int f() { return 2; } static class Nested {} }");
    // After the failed compile, a body change again rewrites only A's classes, just as it does
    // from the first build.
    assertEquals(set("A", "A$Nested"), compile());
  }

  @Test
  public void aProcessorThatThrowsLeavesClassesAsTheyWere() throws Exception {
    // The test classes' own code source goes on the processor path, so javac can load Throwing.
    options.addAll(Arrays.asList("-processor", Throwing.class.getName(),
        "-processorpath", new File(Throwing.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()));
    write("A", "@Deprecated public class A { public int f() { return 2; } static class Nested {} }");
    failedCompileLeavesClassesAsTheyWere();
  }

  /**
   * Throws on a deprecated class.
   */
  @SupportedAnnotationTypes("java.lang.Deprecated")
  public static class Throwing extends AbstractProcessor {
    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment round) {
      // The annotations set is non-empty only in a round with a deprecated element, which the
      // @Deprecated on A provides; returning false claims no annotation.
      if (!annotations.isEmpty()) {
        throw new IllegalStateException("processor failed");
      }
      return false;
    }
  }

  private RuntimeException failedCompileLeavesClassesAsTheyWere() throws Exception {
    Map<String, byte[]> before = contents();
    try {
      compile();
    } catch (RuntimeException expected) {
      Map<String, byte[]> after = contents();
      assertEquals(before.keySet(), after.keySet());
      before.forEach((name, bytes) -> assertTrue(name, Arrays.equals(bytes, after.get(name))));
      return expected;
    }
    // This is outside the try, so it cannot be taken for the expected failure.
    throw new AssertionError("the compile should fail");
  }

  private void write(String name, String body) throws IOException {
    Path file = src.resolve("p/" + name + ".java");
    Files.createDirectories(file.getParent());
    Files.write(file, ("package p;\n" + body + "\n").getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Compiles the sources there are, and returns the classes whose files it wrote.
   */
  private Set<String> compile() throws Exception {
    Map<String, Long> stamps = new HashMap<>();
    Map<String, byte[]> before = contents();
    // The pause separates this compile's writes from earlier ones, so a rewritten file's time
    // differs from the one recorded.
    Thread.sleep(10);
    before.keySet().forEach(name -> stamps.put(name, out.resolve(name).toFile().lastModified()));
    Set<File> sources;
    try (Stream<Path> files = Files.walk(src)) {
      sources = files.filter(Files::isRegularFile).map(Path::toFile).collect(Collectors.toCollection(LinkedHashSet::new));
    }
    CompilerResult result = JavaCompiler.compile("test", sources, Collections.emptySet(), new LinkedHashSet<>(),
        Collections.emptySet(), out.toFile(), new ArrayList<>(options), "UTF-8",
        false, false, false, false);
    // The compiler must not have disabled itself for any reason.
    assertFalse(result.disableReason().isPresent());
    Set<String> written = new TreeSet<>();
    for (String name : contents().keySet()) {
      // A file with no recorded time is new, and one whose time changed was rewritten;
      // p/A$Nested.class is reported as A$Nested.
      if (!stamps.containsKey(name) || stamps.get(name) != out.resolve(name).toFile().lastModified()) {
        written.add(name.replace("p/", "").replace(".class", ""));
      }
    }
    return written;
  }

  private Set<String> classFiles() throws IOException {
    return contents().keySet().stream().map(name -> name.replace("p/", "").replace(".class", ""))
        .collect(Collectors.toCollection(TreeSet::new));
  }

  private Map<String, byte[]> contents() throws IOException {
    Map<String, byte[]> ret = new HashMap<>();
    // Before the first compile the output folder does not exist, which gives an empty map.
    if (Files.isDirectory(out)) {
      try (Stream<Path> files = Files.walk(out)) {
        for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
          ret.put(out.relativize(file).toString(), Files.readAllBytes(file));
        }
      }
    }
    return ret;
  }

  private static Set<String> set(String... names) {
    return new TreeSet<>(Arrays.asList(names));
  }
}
