/*
 * Collects path sets for libraries that count as reloadable. For jars, it walks a compile task's
 * dependencies to find Jar tasks in other projects. For AARs, it asks the AarCompat layer, using
 * the variant's internal data.
 */
package com.zt.jra.gradle.libs;

import com.android.build.gradle.api.BaseVariant;
import com.android.build.gradle.internal.variant.BaseVariantData;
import com.zt.jra.gradle.Tasks;
import com.zt.jra.gradle.Variants;
import com.zt.jra.gradle.compat.AarCompat;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.tasks.bundling.Jar;
import org.gradle.api.tasks.compile.JavaCompile;

public class LibExpandUtil {

    /**
     * Walks every task returned by Tasks.allDeps, skips tasks whose project path equals this
     * project's, and adds the absolute path of each output file of the Jar tasks; the set drops
     * repeated paths.
     */
    public static Set<String> obtainReloadableJars(JavaCompile javac, Project project) {
        Set<String> ret = new HashSet<>();
        for (Task task : Tasks.allDeps(javac)) {
            // do not expand local project jars
            if (task.getProject().getPath().equals(project.getPath())) {
                continue;
            }
            if (task instanceof Jar) {
                for (File jarFile : task.getOutputs().getFiles().getFiles()) {
                    ret.add(jarFile.getAbsolutePath());
                }
            }
        }
        return ret;
    }

    /**
     * Converts the public variant to its internal data through Variants.data and lets aarCompat
     * decide which AAR directories are reloadable.
     */
    public static Set<String> obtainReloadableAars(BaseVariant variant, Project project, AarCompat aarCompat) {
        BaseVariantData variantData = Variants.data(variant);
        return aarCompat.getReloadableAars(variantData, project);
    }

}
