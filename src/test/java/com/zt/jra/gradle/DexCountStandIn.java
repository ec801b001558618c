package com.zt.jra.gradle;

import com.android.build.gradle.AppExtension;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

/**
 * Test stand-in for the dex-count plugin: a count<Variant>DexMethods task per application variant.
 */
public class DexCountStandIn implements Plugin<Project> {
  @Override
  public void apply(Project project) {
    project.afterEvaluate(p -> p.getExtensions().getByType(AppExtension.class).getApplicationVariants().all(variant ->
        p.getTasks().create(Variants.taskName("count", variant, "DexMethods"))));
  }
}
