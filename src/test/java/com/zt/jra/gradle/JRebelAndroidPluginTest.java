/*
 * Applies the JRebel plugin and the dexcount plugin to the app, with aapt2 switched on through
 * extra properties. It then checks the task graph the plugin wires in. An incrementalize task runs
 * before javac and the jrebel transform is part of assembleDebug. A jr aapt2 compile task sits
 * between resource merging and processing. Dex, signing and dex counting are disabled.
 */
package com.zt.jra.gradle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.build.gradle.api.ApkVariantOutput;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.tasks.MergeResources;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.jra.gradle.aapt2.JrAaptCompileTask;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.plugins.ExtraPropertiesExtension;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JRebelAndroidPluginTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void wiresTheFastReloadFlowIntoTheApp() throws Exception {
    // The extra properties are set before the plugin is applied, so they are in place whenever the
    // plugin reads them during apply or evaluation.
    Project project = AndroidProjects.app(tmp.getRoot(), p -> {
      ExtraPropertiesExtension ext = p.getExtensions().getExtraProperties();
      ext.set(GradleArgs.AAPT2_ENABLED, "true");
      ext.set(GradleArgs.AAPT2_BINARY, "/usr/bin/aapt2");
      ext.set(GradleArgs.LAYOUT, tmp.getRoot() + "/layout.json");
      p.getPluginManager().apply("com.zt.jrebel.android");
      // The dexcount plugin adds a count task per variant, so both the debug and release count
      // tasks are checked below.
      p.getPluginManager().apply("com.getkeepsafe.dexcount");
    });
    ApplicationVariant debug = AndroidProjects.variant(project, "debug");

    // A dependency counts when it is in Tasks.allDeps of the task. Here javac must come after the
    // incrementalize task.
    assertTrue(dependsOn(project, "compileDebugJavaWithJavac", "jrIncrementalizeCompileDebugJavaWithJavac"));
    assertTrue(dependsOn(project, "assembleDebug", "transformClassesWithJrebelForDebug"));

    // The cast fails unless the plugin created this task with the JrAaptCompileTask type.
    JrAaptCompileTask compile = (JrAaptCompileTask) task(project, "jrAapt2CompileDebugResources");
    assertTrue(dependsOn(project, "processDebugResources", compile.getName()));
    assertTrue(dependsOn(project, compile.getName(), "mergeDebugResources"));
    // The compile task must read exactly the folder mergeDebugResources writes to.
    assertEquals(((MergeResources) task(project, "mergeDebugResources")).getOutputDir(), compile.getMergedFolder());
    // Merging no longer processes resources itself, leaving compilation to the plugin's aapt2
    // task.
    assertFalse(((MergeResources) task(project, "mergeDebugResources")).getProcessResources());
    // restore, link, repack
    assertEquals(3, task(project, "processDebugResources").getActions().size());

    // Debug's dex builder and dex merger are both off.
    assertFalse(task(project, "transformClassesWithDexBuilderForDebug").getEnabled());
    assertFalse(task(project, "transformDexArchiveWithDexMergerForDebug").getEnabled());
    assertFalse(task(project, "validateSigningDebug").getEnabled());
    assertNull(((ApkVariantOutput) debug.getOutputs().iterator().next()).getPackageApplication().getSigningConfig());
    assertFalse(task(project, "countDebugDexMethods").getEnabled());
    assertFalse(task(project, "countReleaseDexMethods").getEnabled());
  }

  private static Task task(Project project, String name) {
    return project.getTasks().getByName(name);
  }

  /**
   * getByName throws UnknownTaskException when either task is missing, so a missing task fails the
   * test rather than returning false.
   */
  private static boolean dependsOn(Project project, String task, String dependency) {
    return Tasks.allDeps(task(project, task)).contains(task(project, dependency));
  }
}
