/*
 * Checks that resource ID pinning keeps the IDs from an earlier aapt2 link after a resource folder
 * gains a string. res writes a merged resource folder. link compiles each of its files and links
 * them into an .ap_ package with a .syms file beside it. table reads resources.arsc back into a
 * map from IdDescriptor to ID. The pinning tests link an old folder, build a new one with string b
 * added before c, run JRebelPinResids on the new folder with the old package, then relink and
 * compare IDs.
 */
package com.zt.jra.gradle.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.zt.jra.gradle.GradleBuilds;
import com.zt.jra.gradle.pinning.IdDescriptor;
import com.zt.jra.gradle.pinning.Pinner;
import com.zt.jra.gradle.res.IO;
import com.zt.jra.gradle.res.ResTable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JRebelPinResidsTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The string whose ID shifts when b is added ahead of it, so it shows whether pinning had any
   * effect.
   */
  private static final IdDescriptor C = new IdDescriptor("string", "c");
  private static final List<IdDescriptor> KEPT = Arrays.asList(C, new IdDescriptor("layout", "main"),
      new IdDescriptor("id", "title"), new IdDescriptor("drawable", "icon"));

  @Test
  public void keepsTheIdsOfThePreviousBuild() throws Exception {
    assertIdsKept(false);
  }

  @Test
  public void keepsThemFromTheResourceTableWithoutASymbolFile() throws Exception {
    assertIdsKept(true);
  }

  @Test
  public void aMalformedXmlFileSkipsPinning() throws Exception {
    File previous = link(res("one", "a", "c"));
    Path merged = res("two", "a", "b", "c");
    // The unclosed tag makes this layout unparsable, so pinning must give up without writing its
    // public file.
    GradleBuilds.write(merged.resolve("layout/broken.xml"), "<LinearLayout");
    JRebelPinResids pin = new JRebelPinResids(merged.toFile(), previous, null, false);
    pin.execute(null);
    assertFalse(pin.getJrebelPublicFile().exists());
  }

  @Test
  public void resTableReadsEveryTypeAsTheLinkListedIt() throws Exception {
    File apk = link(res("one", "a", "c"));
    Map<IdDescriptor, Integer> listed = Pinner.readSyms(new File(apk + ".syms"));
    // Five entries: strings a and c, layout main, id title and drawable icon.
    assertEquals(5, listed.size());
    assertEquals(listed, table(apk));
  }

  private void assertIdsKept(boolean withoutSymbolFile) throws Exception {
    File first = link(res("one", "a", "c"));
    Map<IdDescriptor, Integer> before = table(first);
    if (withoutSymbolFile) {
      // With the symbol file gone, pinning has only the previous package's resource table to read
      // IDs from.
      Files.delete(Paths.get(first + ".syms"));
    }
    Path merged = res("two", "a", "b", "c");
    // Guards the test itself: without pinning, adding b moves c, so equal IDs afterwards can only
    // come from pinning.
    assertNotEquals(before.get(C), table(link(merged)).get(C));

    new JRebelPinResids(merged.toFile(), first, null, false).execute(null);
    Map<IdDescriptor, Integer> after = table(link(merged));
    for (IdDescriptor id : KEPT) {
      assertEquals(id.toString(), before.get(id), after.get(id));
    }
  }

  /**
   * A merged resource folder: the given strings, a layout with @+id/title, and a drawable.
   */
  private Path res(String name, String... strings) throws Exception {
    Path res = tmp.getRoot().toPath().resolve(name);
    StringBuilder values = new StringBuilder("<resources>");
    for (String string : strings) {
      values.append("<string name=\"").append(string).append("\">").append(string).append("</string>");
    }
    GradleBuilds.write(res.resolve("values/values.xml"), values + "</resources>");
    GradleBuilds.write(res.resolve("layout/main.xml"),
        "<TextView xmlns:android=\"http://schemas.android.com/apk/res/android\" android:id=\"@+id/title\"/>");
    GradleBuilds.write(res.resolve("drawable/icon.xml"),
        "<shape xmlns:android=\"http://schemas.android.com/apk/res/android\"/>");
    return res;
  }

  /**
   * Compiles the folder with aapt2 and links it with the stand-in, which writes the symbol file.
   */
  private File link(Path res) throws Exception {
    // A fresh folder for each link keeps .flat files from earlier links out of this one.
    Path compiled = Files.createTempDirectory(tmp.getRoot().toPath(), "compiled");
    List<String> files = new ArrayList<>();
    IO.eachFileRecurse(res.toFile(), file -> {
      if (file.isFile()) {
        files.add(file.getPath());
      }
    });
    for (String file : files) {
      run("compile", "--legacy", "-o", compiled.toString(), file);
    }
    Path manifest = compiled.resolve("AndroidManifest.xml");
    // aapt2 link needs a manifest; this minimal one sits among the .flat files but is left out by
    // the .flat filter below.
    GradleBuilds.write(manifest, "<manifest package=\"com.example.app\"/>");
    File apk = Files.createTempFile(tmp.getRoot().toPath(), "resources", ".ap_").toFile();
    // Links against API 16's android.jar from the SDK named by the android.sdk system property,
    // and asks for the symbol file beside the package.
    List<String> link = new ArrayList<>(Arrays.asList("link", "-I",
        System.getProperty("android.sdk") + "/platforms/android-16/android.jar", "--manifest", manifest.toString(),
        "-o", apk.getPath(), "--syms", apk + ".syms"));
    try (java.util.stream.Stream<Path> flats = Files.list(compiled)) {
      flats.filter(flat -> flat.toString().endsWith(".flat")).forEach(flat -> link.add(flat.toString()));
    }
    run(link.toArray(new String[0]));
    return apk;
  }

  private static void run(String... args) throws Exception {
    List<String> command = new ArrayList<>();
    command.add(Paths.get("../stubs/aapt2").toAbsolutePath().toString());
    command.addAll(Arrays.asList(args));
    // Standard error is joined to standard output, so the assertion message carries all of the
    // tool's text.
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    // Reading the output to its end before waiting keeps the tool from blocking on a full pipe.
    IO.copy(process.getInputStream(), output);
    // If the tool is still running after a minute, exitValue throws IllegalThreadStateException
    // instead of returning a code.
    process.waitFor(1, TimeUnit.MINUTES);
    assertEquals(output.toString(), 0, process.exitValue());
  }

  private static Map<IdDescriptor, Integer> table(File apk) throws Exception {
    try (ZipFile zip = new ZipFile(apk); InputStream in = zip.getInputStream(zip.getEntry("resources.arsc"))) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      IO.copy(in, bytes);
      return new ResTable(bytes.toByteArray()).getAllSymbols();
    }
  }
}
