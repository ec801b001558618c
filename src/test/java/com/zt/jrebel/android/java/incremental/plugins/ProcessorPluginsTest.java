package com.zt.jrebel.android.java.incremental.plugins;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.annotation.GlideModule;
import com.zt.jrebel.android.java.incremental.JavaCompiler;

import de.devland.esperandro.annotations.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Incremental compiles of sources that use Glide's and Esperandro's annotations, with those
 * annotations on the classpath and the processors' output made by hand.
 */
public class ProcessorPluginsTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private Path src;
  private Path out;
  private Path generated;

  @Before
  public void folders() throws IOException {
    src = tmp.newFolder("src").toPath();
    out = tmp.getRoot().toPath().resolve("classes");
    generated = tmp.newFolder("generated").toPath();
  }

  @Test
  public void glideOutputOfAModuleThatLostItsAnnotationIsDeleted() throws Exception {
    write("M", "@com.bumptech.glide.annotation.GlideModule(glideName = \"MyApp\") public class M { }");
    write("X", "public class X { }");
    compile();
    List<String> glideOutput = Arrays.asList("MyApp.java", "GlideRequests.java", "GlideOptions.java", "GlideRequest.java");
    for (String name : glideOutput) {
      write(generated.resolve("p/" + name), "package p; class " + name.replace(".java", "") + " { }");
    }
    write(generated.resolve("p/Other.java"), "package p; class Other { }");

    // A build in between keeps the marks
    write("X", "public class X { int x; }");
    compile();
    assertEquals(5, generatedFiles().size());

    write("M", "public class M { }");
    compile();
    assertEquals(Collections.singleton("Other.java"), generatedFiles());
  }

  @Test
  public void esperandroRecompilesAnnotatedSubinterfacesAndDeletesTheirOutput() throws Exception {
    write("I", "public interface I { int a(); }");
    write("P", "@de.devland.esperandro.annotations.SharedPreferences public interface P extends I { }");
    compile();
    write(generated.resolve("p/P$$Impl.java"), "package p; class P$$Impl { }");
    write(generated.resolve("p/P$Default.java"), "package p; class P$Default { }");

    write("I", "public interface I {\n  // Only a comment changes\n  int a();\n}");
    assertEquals(new TreeSet<>(Arrays.asList("I", "P")), compile());

    write("P", "public interface P extends I { }");
    compile();
    assertEquals(Collections.emptySet(), generatedFiles());
  }

  private void write(String name, String body) throws IOException {
    write(src.resolve("p/" + name + ".java"), "package p;\n" + body + "\n");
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
    Set<File> sources;
    try (Stream<Path> files = Files.walk(src)) {
      sources = files.filter(Files::isRegularFile).map(Path::toFile).collect(Collectors.toCollection(LinkedHashSet::new));
    }
    long start = System.currentTimeMillis();
    Thread.sleep(1100);
    JavaCompiler.compile("test", sources, Collections.emptySet(),
        new LinkedHashSet<>(Arrays.asList(jarOf(GlideModule.class), jarOf(SharedPreferences.class))),
        Collections.emptySet(), out.toFile(),
        new ArrayList<>(Arrays.asList("-d", out.toString(), "-s", generated.toString(), "-proc:none")), "UTF-8",
        false, false, false, false);
    try (Stream<Path> files = Files.walk(out)) {
      return files.filter(file -> file.toFile().lastModified() > start && file.toString().endsWith(".class"))
          .map(file -> file.getFileName().toString().replace(".class", ""))
          .collect(Collectors.toCollection(TreeSet::new));
    }
  }

  private static File jarOf(Class<?> type) throws URISyntaxException {
    return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
  }
}
