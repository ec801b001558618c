/*
 * Writes a fully populated ProjectLayout to a JSON file with JsonLayoutFactory.write and reads it
 * back with newLayout. The read object must equal the written one. Two checks on the raw text pin
 * how a classpath entry is spelled and that no signing store field appears.
 */
package com.talnolio.jrebel.android.util.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talnolio.jrebel.android.util.json.Timing;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JsonLayoutFactoryTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void layoutWrittenAndReadBackIsEqual() throws Exception {
    // These paths are only written as text and never touched on disk, so they need not exist.
    Path root = Paths.get("/work/app");
    // The values cover lists, enums, booleans, strings and numbers. The second timing's finish, 1L
    // << 40 = 1099511627776, lies above the int range, so equality after reading back shows longs
    // are not narrowed.
    ProjectLayout layout = ProjectLayout.builder()
        .setProjectRoot(root)
        .setRebelDataDir(root.resolve("build/jrebel"))
        .setBuildDirectory(root.resolve("build"))
        .setGradleTimings(Arrays.asList(
            Timing.builder().project(":app").name("compileDebugJavaWithJavac").type("task").start(1L).finish(5L).report(true).build(),
            Timing.builder().type(Timing.TOTAL).start(0L).finish(1L << 40).report(false).build()))
        .setSdkDir(Paths.get("/sdk"))
        .setApplicationId("com.example.app")
        .setApplicationVariant("debug")
        .setApk(root.resolve("build/app-debug.apk"))
        .setBuildToolsDir(Paths.get("/sdk/build-tools/29.0.3"))
        .setZipalignSharedObjects(true)
        .setClasspathResourcesPath(Collections.singletonList(root.resolve("res")))
        .setClassPath(Arrays.asList(
            ClasspathEntry.create(root.resolve("build/classes"), ClasspathEntry.Type.RELOADABLE),
            ClasspathEntry.create(Paths.get("/libs/a.jar"), ClasspathEntry.Type.NONRELOADABLE)))
        .setBootClassPath(Collections.singletonList(Paths.get("/sdk/platforms/android-16/android.jar")))
        .setResourcePackage(root.resolve("build/resources-debug.ap_"))
        .setAssetsFolder(root.resolve("build/assets"))
        .setGradleFiles(Arrays.asList(root.resolve("build.gradle"), root.resolve("settings.gradle")))
        .setManifestFiles(Collections.singletonList(root.resolve("src/main/AndroidManifest.xml")))
        .setCompileSdkVersion("android-16")
        .setJrebelCompile(true)
        .setDisabledIncReason("explicitly disabled by user")
        .setAnnotationProcessors(Collections.singletonList("DAGGER2"))
        .setUnknownAnnotationProcessors(Collections.emptyList())
        .setPreheated(false)
        .setBuildSystemVersion("4.4.1")
        .setAndroidPluginVersion("3.0.1")
        .setRebelPluginVersion("1.0 1.0.0")
        .setTargetSdkVersion(16)
        .setJackEnabled(false)
        .setSplitsEnabled(true)
        .build();
    // The file lives in the per-test temporary folder and is removed with it.
    Path json = tmp.getRoot().toPath().resolve("layout.json");

    JsonLayoutFactory.write(layout, json);
    ProjectLayout read = JsonLayoutFactory.newLayout(json);

    // Relies on ProjectLayout.equals comparing every field the JSON round trip must preserve.
    assertEquals(layout, read);
    String text = new String(Files.readAllBytes(json), StandardCharsets.UTF_8);
    // Pins the compact form with no spaces, archivePath before type, and the enum written by name.
    assertTrue(text, text.contains("\"archivePath\":\"/libs/a.jar\",\"type\":\"NONRELOADABLE\""));
    // No signing store was set on the layout, so no storeFile key may be written.
    assertFalse(text, text.contains("storeFile"));
  }
}
