/*
 * Runs a real Gradle build twice on a generated app that uses the built plugin jar and the aapt2
 * binary from stubs. Between the two runs it adds a string that sorts before app_name. The line
 * declaring app_name in the generated R.java must be identical after both builds, so its resource
 * id must not move.
 */
package com.zt.jra.gradle;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceIdsIT {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void aapt2BuildKeepsTheIdsAfterAStringThatSortsFirst() throws Exception {
    File dir = tmp.getRoot();
    Path root = dir.toPath();
    AndroidProjects.sources(root);
    // Pins Android plugin 3.0.1, puts the JAXB API and runtime and the plugin jar on the
    // buildscript classpath, and forces com.android.tools:annotations to 26.0.0.
    GradleBuilds.write(root.resolve("build.gradle"),
        "buildscript {\n  repositories { mavenCentral() }\n"
        + "  dependencies {\n    classpath 'com.android.tools.build:gradle:3.0.1'\n"
        + "    classpath 'javax.xml.bind:jaxb-api:2.3.1'\n    classpath 'org.glassfish.jaxb:jaxb-runtime:2.3.1'\n"
        + "    classpath files('" + GradleBuilds.pluginJar() + "')\n  }\n"
        + "  configurations.classpath.resolutionStrategy.eachDependency { d ->\n"
        + "    if (d.requested.group == 'com.android.tools' && d.requested.name == 'annotations') d.useVersion '26.0.0'\n  }\n}\n"
        + "apply plugin: 'com.android.application'\napply plugin: 'com.zt.jrebel.android'\n"
        + "android {\n  compileSdkVersion 16\n  buildToolsVersion '29.0.3'\n"
        + "  compileOptions {\n    sourceCompatibility JavaVersion.VERSION_1_7\n    targetCompatibility JavaVersion.VERSION_1_7\n  }\n}\n");
    // Gradle's JVM gets 1536 MB and an add-opens for java.util.concurrent.atomic.
    GradleBuilds.write(root.resolve("gradle.properties"),
        "org.gradle.jvmargs=-Xmx1536m --add-opens=java.base/java.util.concurrent.atomic=ALL-UNNAMED\n");
    // Enables the plugin's aapt2 path and points it at the aapt2 binary in stubs, resolved against
    // the test's working directory.
    String[] args = {"assembleDebug", "-Pcom.zt.jrebel.android.aapt2.enabled=true",
        "-Pcom.zt.jrebel.android.aapt2.binary=" + Paths.get("../stubs/aapt2").toAbsolutePath().normalize()};
    Path r = root.resolve("build/generated/source/r/debug/com/example/app/R.java");

    // Expects exit code 0. Any other exit fails inside GradleBuilds.run, with Gradle's output as
    // the message.
    GradleBuilds.run(dir, 0, args);
    String appName = idLine(r, "app_name");
    // aaa_first sorts before app_name, so an id assignment that followed name order would shift
    // app_name. The assertion requires its line, value included, to stay the same.
    GradleBuilds.write(root.resolve("src/main/res/values/strings.xml"),
        "<resources><string name=\"aaa_first\">First</string><string name=\"app_name\">App</string></resources>\n");
    GradleBuilds.run(dir, 0, args);
    assertEquals(appName, idLine(r, "app_name"));
  }

  private static String idLine(Path r, String name) throws Exception {
    // Matches the declaration by " name=" so that, for example, an app_name_extra field would not
    // match. get() throws when no line matches.
    return Files.readAllLines(r).stream().filter(line -> line.contains(" " + name + "=")).findFirst().get();
  }
}
