package com.zt.jra.gradle;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs Debian's gradle on a project folder, with the plugin jar that this build made (system
 * property plugin.jar) on its buildscript classpath.
 */
public class GradleBuilds {

  public static String pluginJar() {
    return new File(System.getProperty("plugin.jar")).getAbsolutePath();
  }

  /**
   * Runs gradle with the given arguments and returns its output; fails unless gradle exits with
   * the expected code.
   */
  public static String run(File dir, int expectedExit, String... args) throws IOException, InterruptedException {
    List<String> command = new ArrayList<>(Arrays.asList("gradle", "--stacktrace"));
    command.addAll(Arrays.asList(args));
    Path log = Files.createTempFile("gradle", ".log");
    Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
        .redirectOutput(log.toFile()).start();
    if (!process.waitFor(15, TimeUnit.MINUTES)) {
      process.destroyForcibly();
    }
    String output = new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
    Files.delete(log);
    assertEquals(output, expectedExit, process.exitValue());
    return output;
  }

  public static void write(Path file, String text) throws IOException {
    Files.createDirectories(file.getParent());
    Files.write(file, text.getBytes(StandardCharsets.UTF_8));
  }
}
