package com.zt.jra.gradle;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.AppPlugin;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.tasks.MergeResources;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.android.builder.model.BaseConfig;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.talnolio.jrebel.android.service.api.GradleToServiceEndpoint;
import com.talnolio.jrebel.android.util.layout.JsonLayoutFactory;
import com.zt.jra.gradle.aapt2.JrAaptCompileTask;
import com.zt.jra.gradle.aapt2.JrAaptLinkAction;
import com.zt.jra.gradle.actions.Aapt2RepackResourcePackage;
import com.zt.jra.gradle.actions.Aapt2RestoreResourcePackage;
import com.zt.jra.gradle.actions.JRebelPinResids;
import com.zt.jra.gradle.incremental.IncrementalJavacPlugin;
import com.zt.jra.gradle.layout.LayoutFactory;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.util.Collection;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

/**
 * Turns the build of an Android application module into the fast-reload flow: classes compile
 * incrementally, resources are packaged with the IDs of the previous build, dex, signing and dex
 * counting are left to the rest of the toolchain, and after assembling a variant its layout is
 * written as JSON where the layout setting says.
 */
public class JRebelAndroidPlugin implements Plugin<Project> {

  @Override
  public void apply(Project project) {
    JRebelTimingsListener timings = new JRebelTimingsListener();
    project.getGradle().addListener(timings);
    project.getPluginManager().apply(IncrementalJavacPlugin.class);
    project.getPluginManager().withPlugin("com.getkeepsafe.dexcount", dexcount ->
        project.afterEvaluate(DexCounterPluginDisabler::disable));
    project.getPluginManager().withPlugin("com.android.application", android -> configure(project, timings));
    // A preheated build waits for the service's word before its tasks run
    Util.getProp(project, GradleArgs.SERVICE_PORT).ifPresent(port -> {
      GradleToServiceEndpoint service = Service.client(Integer.parseInt(port), GradleToServiceEndpoint.class);
      Util.getProp(project, GradleArgs.PREHEAT_TRIGGER_KEY).ifPresent(key ->
          project.getGradle().getTaskGraph().whenReady(graph -> Service.awaitPreheat(service, key)));
      project.getGradle().buildFinished(result -> service.gradleTasksFinished());
    });
  }

  private static void configure(Project project, JRebelTimingsListener timings) {
    AppExtension android = project.getExtensions().getByType(AppExtension.class);
    AppPlugin plugin = project.getPlugins().getPlugin(AppPlugin.class);
    Compat.TRANSFORM.registerTransform(project, android);
    // The layout reads the classpath and resources from these transforms' streams
    Compat.TRANSFORM.addTransformRegisteredCallback(project, android,
        (task, variant) -> variant.getAssemble().dependsOn(task));

    Compat.VARIANTS.allAppVariants(project, variant -> {
      Compat.SIGNING.disableSigning(variant);
      Compat.TRANSFORM.disableDex(project, variant);
      ProcessAndroidResources processResources = Splits.selectOutput(project, variant, Compat.VARIANTS).getProcessResources();
      if (Util.getBooleanProp(project, GradleArgs.AAPT2_ENABLED)) {
        aapt2Resources(project, plugin, variant, processResources);
      } else {
        processResources.doFirst(pinning(project, variant, processResources));
      }
      Util.getProp(project, GradleArgs.LAYOUT).ifPresent(layout -> variant.getAssemble().doLast(task -> {
        try {
          JsonLayoutFactory.write(LayoutFactory.getLayout(project, plugin, android, variant, timings,
              Util.getProp(project, GradleArgs.PREHEAT_TRIGGER_KEY).isPresent(), isJackEnabled(android, variant)),
              Paths.get(layout));
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      }));
    });
  }

  /**
   * The merge leaves the resources as they are; the merged folder is pinned and compiled with
   * aapt2, and the resource task's action becomes an aapt2 link, after which the package is
   * repacked. The original package is put back before the next link.
   */
  private static void aapt2Resources(Project project, AppPlugin plugin, ApplicationVariant variant,
                                     ProcessAndroidResources processResources) {
    MergeResources merge = variant.getMergeResources();
    Compat.RESOURCES.disableCrunchAndProcess(merge);
    String aapt2 = Util.getProp(project, GradleArgs.AAPT2_BINARY).orElseGet(() ->
        String.valueOf(Compat.RESOURCES.getStockAapt2Binary(plugin, processResources, Compat.BUILDTOOLS)));

    JrAaptCompileTask compile = project.getTasks().create(Variants.taskName("jrAapt2Compile", variant, "Resources"),
        JrAaptCompileTask.class);
    compile.mergedFolder = merge.getOutputDir();
    compile.compiledFolder = new File(project.getBuildDir(), "intermediates/jrebel/aapt2/" + variant.getDirName());
    compile.aapt2Binary = new File(aapt2);
    compile.processResources = processResources;
    compile.dependsOn(merge);
    // Pinned as the merge ends, so that the compile's incremental inputs hold the pinning file
    merge.doLast(pinning(project, variant, processResources));
    processResources.dependsOn(compile);

    File resourcePackage = Compat.AAPT.getResourcePackage(processResources, variant);
    File storedPackage = new File(resourcePackage.getPath() + ".aapt2");
    processResources.getActions().clear();
    processResources.doLast(task -> {
      if (storedPackage.exists()) {
        new Aapt2RestoreResourcePackage(resourcePackage, storedPackage).execute(task);
      }
    });
    processResources.doLast(new JrAaptLinkAction(variant, processResources, aapt2, compile.compiledFolder));
    processResources.doLast(new Aapt2RepackResourcePackage(resourcePackage, storedPackage));
  }

  private static JRebelPinResids pinning(Project project, ApplicationVariant variant, ProcessAndroidResources processResources) {
    return new JRebelPinResids(variant.getMergeResources().getOutputDir(),
        Compat.AAPT.getResourcePackage(processResources, variant), processResources,
        Util.getBooleanProp(project, GradleArgs.TRACE_LOGGING));
  }

  /**
   * The build type's setting, else the first that one of the variant's flavors has.
   */
  private static boolean isJackEnabled(AppExtension android, ApplicationVariant variant) {
    Boolean enabled = Compat.JACK.isJackEnabled(named(Compat.VARIANTS.buildTypes(android), variant.getBuildType().getName()));
    for (com.android.builder.model.ProductFlavor flavor : variant.getProductFlavors()) {
      if (enabled == null) {
        enabled = Compat.JACK.isJackEnabled(named(Compat.VARIANTS.productFlavors(android), flavor.getName()));
      }
    }
    return Boolean.TRUE.equals(enabled);
  }

  private static <T extends BaseConfig> T named(Collection<T> configs, String name) {
    return configs.stream().filter(config -> config.getName().equals(name)).findFirst().get();
  }
}
