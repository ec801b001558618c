/*
 * Drives JrAaptCompileTask, JrAaptLinkAction and the repack and restore actions directly against
 * an evaluated app project, using the aapt2 binary from stubs. evaluateApp creates the manifest
 * copy and output folders a real build would have made. Each test builds its own resource folder
 * with resFolder and compiles it with a fresh task. Incremental runs are reproduced with handmade
 * IncrementalTaskInputs. project, debug and processResources are static and shared, so every task
 * and folder name must differ between tests.
 */
package com.zt.jra.gradle.aapt2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.google.common.io.FileBackedOutputStream;
import com.zt.jra.gradle.AndroidProjects;
import com.zt.jra.gradle.Compat;
import com.zt.jra.gradle.GradleBuilds;
import com.zt.jra.gradle.actions.Aapt2RepackResourcePackage;
import com.zt.jra.gradle.actions.Aapt2RestoreResourcePackage;
import com.zt.jra.gradle.compat.AaptCompat;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.tasks.incremental.IncrementalTaskInputs;
import org.gradle.api.tasks.incremental.InputFileDetails;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Compile, link, repack and restore with the aapt2 stand-in over Debian's aapt2.
 */
public class Aapt2Test {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Resolved against the working directory, like the binary ResourceIdsIT passes to Gradle.
   */
  private static final File AAPT2 = Paths.get("../stubs/aapt2").toAbsolutePath().normalize().toFile();

  private static Project project;
  private static ApplicationVariant debug;
  private static ProcessAndroidResources processResources;

  @BeforeClass
  public static void evaluateApp() throws Exception {
    // No plugins are added, because each test builds and runs the tasks and actions itself.
    project = AndroidProjects.app(tmp.newFolder("app"), p -> { });
    debug = AndroidProjects.variant(project, "debug");
    processResources = debug.getOutputs().iterator().next().getProcessResources();
    // The link step reads the manifest from processResources' manifest location, so the app's
    // manifest is copied there.
    Path manifest = processResources.getManifestFile().toPath();
    Files.createDirectories(manifest.getParent());
    Files.copy(project.file("src/main/AndroidManifest.xml").toPath(), manifest);
    // The resource task's output folders, which Gradle makes before it runs the task
    Files.createDirectories(Compat.AAPT.getResourcePackage(processResources, debug).toPath().getParent());
    // R.java files are written under this folder by the link step.
    Files.createDirectories(processResources.getSourceOutputDir().toPath());
  }

  @Test
  public void compilesEverythingThenOnlyWhatChanged() throws Exception {
    Path merged = resFolder("merged");
    JrAaptCompileTask task = compileTask(merged, tmp.newFolder("compiled"));
    // A non-incremental run compiles every file in the merged folder.
    task.execute(inputs(false, Collections.emptyList(), Collections.emptyList()));
    Path compiled = task.compiledFolder.toPath();
    // Each flat file name is folder_file plus .flat, so layout/main.xml becomes
    // layout_main.xml.flat. The values file ends in .arsc.flat.
    assertEquals(Arrays.asList("drawable_icon.png.flat", "layout_main.xml.flat", "values_values.arsc.flat"), list(compiled));

    // The drawable is never touched, so its stamp must survive the incremental run.
    long drawableStamp = compiled.resolve("drawable_icon.png.flat").toFile().lastModified();
    // Waits over a second so the recompiled file's time is newer even on filesystems with
    // one-second timestamps.
    Thread.sleep(1100);
    GradleBuilds.write(merged.resolve("values/values.xml"),
        "<resources><string name=\"app_name\">App</string><string name=\"b\">B</string></resources>");
    Files.delete(merged.resolve("layout/main.xml"));
    // The incremental run reports values.xml as changed and main.xml as removed. details reports
    // main.xml as removed because it no longer exists.
    task.execute(inputs(true, Collections.singletonList(merged.resolve("values/values.xml").toFile()),
        Collections.singletonList(merged.resolve("layout/main.xml").toFile())));

    // The removed input's flat file is deleted.
    assertEquals(Arrays.asList("drawable_icon.png.flat", "values_values.arsc.flat"), list(compiled));
    // An unchanged input is not recompiled.
    assertEquals(drawableStamp, compiled.resolve("drawable_icon.png.flat").toFile().lastModified());
    assertTrue(compiled.resolve("values_values.arsc.flat").toFile().lastModified() > drawableStamp);
  }

  @Test
  public void aMergedFolderThatCannotBeReadFailsTheCompile() throws Exception {
    // The merged folder is never created.
    JrAaptCompileTask task = compileTask(tmp.getRoot().toPath().resolve("absent"), tmp.newFolder("absent-compiled"));
    try {
      task.execute(inputs(false, Collections.emptyList(), Collections.emptyList()));
      fail("the compile should fail");
    } catch (UncheckedIOException expected) {
      // The missing folder surfaces as an UncheckedIOException wrapping NoSuchFileException.
      assertTrue(expected.getCause() instanceof NoSuchFileException);
    }
  }

  @Test
  public void linkWritesThePackageTheRClassAndTheSymbols() throws Exception {
    // link compiles and links in one step and returns the resource package path.
    File packageFile = link(resFolder("linked"));

    try (ZipFile zip = new ZipFile(packageFile)) {
      assertNotNull(zip.getEntry("resources.arsc"));
    }
    String r = new String(Files.readAllBytes(processResources.getSourceOutputDir().toPath().resolve("com/example/app/R.java")),
        StandardCharsets.UTF_8);
    // R.java must hold the string, the @+id from the layout and the drawable.
    assertTrue(r, r.contains("app_name") && r.contains("title") && r.contains("icon"));
    // The symbols sit next to the package, in a file with .syms added to its name.
    String syms = new String(Files.readAllBytes(new File(packageFile.getPath() + ".syms").toPath()), StandardCharsets.UTF_8);
    assertTrue(syms, syms.contains("com.example.app:string/app_name = 0x7f"));
  }

  @Test
  public void aBrokenResourceFailsTheLinkWithAapt2sMessage() throws Exception {
    // The layout now points at a string no values file defines, so linking must fail.
    Path merged = resFolder("broken");
    GradleBuilds.write(merged.resolve("layout/main.xml"),
        "<TextView xmlns:android=\"http://schemas.android.com/apk/res/android\" android:text=\"@string/missing\"/>");
    // Compat.AAPT's handler as it is, with a look at the output it hands on
    AaptCompat aapt = Compat.AAPT;
    // Collects every output the handler creates, so the one used by the failing link can be read
    // afterwards.
    List<Aapt2ProcessOutput> outputs = new ArrayList<>();
    // Compat.AAPT is static and shared, so it is swapped for a wrapper that delegates to the saved
    // instance and restored in finally.
    Compat.AAPT = new AaptCompat() {
      @Override
      public File getResourcePackage(ProcessAndroidResources processResources, ApplicationVariant variant) {
        return aapt.getResourcePackage(processResources, variant);
      }

      @Override
      public Aapt2ProcessOutputHandler createAapt2ProcessOutputHandler(ProcessAndroidResources processResources) {
        Aapt2ProcessOutputHandler handler = aapt.createAapt2ProcessOutputHandler(processResources);
        return new Aapt2ProcessOutputHandler() {
          @Override
          public Aapt2ProcessOutput createOutput() {
            // Records the output, then returns the same object the caller will write to.
            outputs.add(handler.createOutput());
            return outputs.get(outputs.size() - 1);
          }

          @Override
          public void handleOutput(Aapt2ProcessOutput output) throws Exception {
            handler.handleOutput(output);
          }
        };
      }

      @Override
      public void generateOutput(ProcessAndroidResources processResources, ApplicationVariant variant,
                                 Consumer<File> action) throws IOException {
        aapt.generateOutput(processResources, variant, action);
      }
    };
    try {
      link(merged);
      fail("the link should fail");
    } catch (IllegalStateException expected) {
      // The failure must name aapt2's non-zero exit value.
      assertTrue(expected.getMessage(), expected.getMessage().contains("non-zero exit value"));
    } finally {
      Compat.AAPT = aapt;
    }
    // The last output created belongs to the failed link. Reading it assumes the handler backs its
    // error output with a FileBackedOutputStream.
    String linkErrors = ((FileBackedOutputStream) outputs.get(outputs.size() - 1).getErrorOutput())
        .asByteSource().asCharSource(StandardCharsets.UTF_8).read();
    assertTrue(linkErrors, linkErrors.contains("string/missing"));
  }

  @Test
  public void repackThenRestoreLeavesTheOriginalPackage() throws Exception {
    File packageFile = link(resFolder("repacked"));
    byte[] original = Files.readAllBytes(packageFile.toPath());
    // The repack action keeps the original package here.
    File stored = new File(packageFile.getPath() + ".orig");

    // Repacking copies the original byte for byte to stored and leaves a package that still has
    // resources.arsc.
    new Aapt2RepackResourcePackage(packageFile, stored).execute(processResources);
    assertArrayEquals(original, Files.readAllBytes(stored.toPath()));
    try (ZipFile zip = new ZipFile(packageFile)) {
      assertNotNull(zip.getEntry("resources.arsc"));
    }
    // Restoring puts the stored bytes back and deletes the stored copy.
    new Aapt2RestoreResourcePackage(packageFile, stored).execute(processResources);

    assertArrayEquals(original, Files.readAllBytes(packageFile.toPath()));
    assertFalse(stored.exists());
  }

  /**
   * A layout with an @+id, a values file and a png.
   */
  static Path resFolder(String name) throws Exception {
    // newFolder fails if the name is already taken in the class-wide folder, so callers must pass
    // distinct names.
    Path res = tmp.newFolder(name).toPath();
    GradleBuilds.write(res.resolve("layout/main.xml"),
        "<TextView xmlns:android=\"http://schemas.android.com/apk/res/android\" android:id=\"@+id/title\""
        + " android:layout_width=\"wrap_content\" android:layout_height=\"wrap_content\" android:text=\"@string/app_name\"/>");
    GradleBuilds.write(res.resolve("values/values.xml"), "<resources><string name=\"app_name\">App</string></resources>");
    Files.createDirectories(res.resolve("drawable"));
    // A 1×1 RGB image written as png gives the compile a real drawable.
    ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", res.resolve("drawable/icon.png").toFile());
    return res;
  }

  private static JrAaptCompileTask compileTask(Path merged, File compiled) {
    // Task names come from the compiled folder's name. Those names are distinct, so no two tests
    // create the same task on the shared project.
    JrAaptCompileTask task = project.getTasks().create("compile" + compiled.getName(), JrAaptCompileTask.class);
    task.mergedFolder = merged.toFile();
    task.compiledFolder = compiled;
    task.aapt2Binary = AAPT2;
    task.processResources = processResources;
    return task;
  }

  /**
   * Compiles the folder and links it as the resource task of the debug variant would.
   */
  private static File link(Path merged) throws Exception {
    // The compiled folder is named after the merged one plus -compiled, which keeps both folder
    // and task names distinct.
    JrAaptCompileTask compile = compileTask(merged, tmp.newFolder(merged.getFileName() + "-compiled"));
    compile.execute(inputs(false, Collections.emptyList(), Collections.emptyList()));
    // Runs the link action on processResources the way Gradle would run an action added to that
    // task.
    new JrAaptLinkAction(debug, processResources, AAPT2.getPath(), compile.compiledFolder).execute(processResources);
    // The package path comes from Compat.AAPT, so during the broken-resource test it goes through
    // the wrapper.
    return Compat.AAPT.getResourcePackage(processResources, debug);
  }

  private static List<String> list(Path dir) throws Exception {
    // The directory stream is closed by try-with-resources.
    try (java.util.stream.Stream<Path> files = Files.list(dir)) {
      // Sorted so the comparison does not depend on the order the filesystem lists files in.
      return files.map(file -> file.getFileName().toString()).sorted().collect(java.util.stream.Collectors.toList());
    }
  }

  private static IncrementalTaskInputs inputs(boolean incremental, List<File> changed, List<File> removed) {
    return new IncrementalTaskInputs() {
      @Override
      public boolean isIncremental() {
        return incremental;
      }

      @Override
      public void outOfDate(Action<? super InputFileDetails> action) {
        // outOfDate reports only the changed files and removed reports only the removed ones, each
        // given through details.
        changed.forEach(file -> action.execute(details(file)));
      }

      @Override
      public void removed(Action<? super InputFileDetails> action) {
        removed.forEach(file -> action.execute(details(file)));
      }
    };
  }

  /**
   * Each file is reported as modified and never as added. isRemoved is checked against the disk
   * when asked.
   */
  private static InputFileDetails details(File file) {
    return new InputFileDetails() {
      @Override
      public boolean isAdded() {
        return false;
      }

      @Override
      public boolean isModified() {
        return true;
      }

      @Override
      public boolean isRemoved() {
        return !file.exists();
      }

      @Override
      public File getFile() {
        return file;
      }
    };
  }
}
