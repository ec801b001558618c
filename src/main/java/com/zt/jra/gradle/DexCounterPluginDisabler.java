/*
 * Loops over every output of every app variant and disables the count task found by name; the
 * output's name is part of the task name only when a variant has more than one output.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.api.BaseVariantOutput;
import com.zt.shaded.org.apache.commons.lang3.StringUtils;

import org.gradle.api.Project;
import org.gradle.api.Task;

/**
 * Disables the dex method counting tasks of every application variant.
 */
public class DexCounterPluginDisabler {

  public static void disable(final Project project) {
    Compat.VARIANTS.allAppVariants(project, (ApplicationVariant variant) -> {
      for (final BaseVariantOutput output : Compat.VARIANTS.outputs(variant)) {
        String slug = StringUtils.capitalize(variant.getName());
        // E.g. variant "debug" with outputs "arm" and "x86" gives countDebugArmDexMethods and
        // countDebugX86DexMethods; with a single output the name is countDebugDexMethods.
        if (Compat.VARIANTS.outputs(variant).size() > 1) {
          slug += StringUtils.capitalize(output.getName());
        }

        final Task task = project.getTasks().findByName("count" + slug + "DexMethods");
        task.setEnabled(false);
      }
    });
  }

}
