/*
 * Evaluates one app project for the whole class, registering Compat.TRANSFORM's transform before
 * evaluation. The tests check three things: that Compat chose the implementation classes for
 * Android plugin 3.0.1, that those classes find the paths the plugin set up, and that signing and
 * dex can be switched off per variant. project, debug and build are static and shared by all
 * tests.
 */
package com.zt.jra.gradle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.AppPlugin;
import com.android.build.gradle.api.ApkVariantOutput;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.talnolio.jrebel.android.util.layout.ClasspathEntry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.gradle.api.Project;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompatTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static Project project;
  private static ApplicationVariant debug;
  private static Path build;
  /**
   * The same SDK folder that AndroidProjects writes into local.properties, used to build expected
   * tool paths.
   */
  private static Path sdk = Paths.get(System.getProperty("android.sdk"));

  @BeforeClass
  public static void evaluateApp() throws Exception {
    // Registration has to happen in the hook before evaluate, because the plugin turns registered
    // transforms into tasks while evaluating.
    project = AndroidProjects.app(tmp.getRoot(), p ->
        Compat.TRANSFORM.registerTransform(p, p.getExtensions().getByType(AppExtension.class)));
    debug = AndroidProjects.variant(project, "debug");
    build = project.getBuildDir().toPath();
  }

  @Test
  public void picksTheClassesFor30() {
    // The class choices below follow from this version, so a different Android plugin on the test
    // classpath would change them.
    assertEquals("3.0.1", Util.getAndroidPluginVersion());
    // Each Compat field holds one implementation picked by plugin version. These assertions fix
    // which one is picked for 3.0.1.
    assertEquals(AarCompat30.class, Compat.AAR.getClass());
    assertEquals(VariantCompat30.class, Compat.VARIANTS.getClass());
    assertEquals(TransformCompat15.class, Compat.TRANSFORM.getClass());
    assertEquals(BuildToolsCompat20.class, Compat.BUILDTOOLS.getClass());
    assertEquals(SigningCompat30.class, Compat.SIGNING.getClass());
    assertEquals(JackCompat22.class, Compat.JACK.getClass());
    assertEquals(ResourcesCompat30.class, Compat.RESOURCES.getClass());
    assertEquals(SymbolsCompat30.class, Compat.SYMBOLS.getClass());
    assertEquals(DataBindingCompat30.class, Compat.DATABINDING.getClass());
    assertEquals(AaptCompat30.class, Compat.AAPT.getClass());
    assertEquals(OutputCompat30.class, Compat.OUTPUT.getClass());
  }

  @Test
  public void readsThePathsThePluginSetUp() throws Exception {
    AppPlugin plugin = project.getPlugins().getPlugin(AppPlugin.class);
    // The debug variant has a single output when no splits are set, and its resource task is what
    // the AAPT and SYMBOLS helpers read.
    ProcessAndroidResources processResources = debug.getOutputs().iterator().next().getProcessResources();

    // Expected paths follow the build folder layout the 3.0.1 plugin uses for the debug variant.
    assertEquals(build.resolve("intermediates/res/debug/resources-debug.ap_").toFile(),
        Compat.AAPT.getResourcePackage(processResources, debug));
    assertEquals(build.resolve("outputs/apk/debug/app-debug.apk"),
        Compat.OUTPUT.getOutputApk(project, Splits.selectOutput(project, debug, Compat.VARIANTS)));
    assertEquals(build.resolve("intermediates/assets/debug").toFile(), Compat.VARIANTS.getMergeAssetsOutput(debug));
    assertEquals(Collections.emptyList(), Compat.SYMBOLS.getSymbolFiles(processResources));
    // The aapt2 path comes from the build-tools folder for the buildToolsVersion 29.0.3 that
    // AndroidProjects.app sets.
    assertEquals(sdk.resolve("build-tools/29.0.3/aapt2"),
        Compat.RESOURCES.getStockAapt2Binary(plugin, processResources, Compat.BUILDTOOLS));
    assertEquals(sdk.resolve("build-tools/29.0.3").toFile(), Compat.BUILDTOOLS.getLocation(plugin));
    // Each reported resource path must sit under the mergeJavaRes transform folder. An empty list
    // passes this loop.
    for (Path resources : Compat.TRANSFORM.getReloadableResourcePath(project, debug)) {
      assertTrue(resources.toString(), resources.startsWith(build.resolve("intermediates/transforms/mergeJavaRes/debug")));
    }
    // The transform's streams list what is on disk, as after javac has run
    Files.createDirectories(build.resolve("intermediates/classes/debug"));
    // The javac classes folder must appear as a RELOADABLE classpath entry.
    assertTrue(Compat.TRANSFORM.getClasspath(project, debug).contains(
        ClasspathEntry.create(build.resolve("intermediates/classes/debug"), ClasspathEntry.Type.RELOADABLE)));
  }

  @Test
  public void switchesSigningAndDexOff() {
    // Signing is turned off on debug and dex on release, so the last assertion can show disableDex
    // touched only the variant it was given.
    ApplicationVariant release = AndroidProjects.variant(project, "release");
    Compat.SIGNING.disableSigning(debug);
    Compat.TRANSFORM.disableDex(project, release);

    assertNull(((ApkVariantOutput) debug.getOutputs().iterator().next()).getPackageApplication().getSigningConfig());
    // The signing validation task is disabled along with the removed signing config.
    assertFalse(project.getTasks().getByName("validateSigningDebug").getEnabled());
    // Both release dex steps, pre-dex and dex, must be disabled.
    assertFalse(project.getTasks().getByName("transformClassesWithPreDexForRelease").getEnabled());
    assertFalse(project.getTasks().getByName("transformDexWithDexForRelease").getEnabled());
    // Debug's dex builder stays enabled because disableDex was called only for release.
    assertTrue(project.getTasks().getByName("transformClassesWithDexBuilderForDebug").getEnabled());
  }
}
