/*
 * Inserts an incremental-compilation step in front of a JavaCompile task. Android variants combine
 * jar, direct-jar and AAR lookups into one reloadable-file predicate, while plain Java modules use
 * only the jar lookup. Both then call incrementalize, which creates an IncrementalizeTask,
 * configures it with javac, the predicate and the R-classes flag, and rewires dependencies so the
 * new task runs after javac's prerequisites and before javac itself.
 */
package com.zt.jra.gradle.incremental;

import com.android.build.gradle.api.BaseVariant;
import com.zt.jra.gradle.Compat;
import com.zt.jra.gradle.Tasks;
import com.zt.jra.gradle.Variants;
import com.zt.jra.gradle.libs.LibExpandUtil;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.util.Set;
import java.util.function.Predicate;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.tasks.compile.JavaCompile;

public class Compilation {

    public static final Logger log = LoggerFactory.getLogger(Compilation.class);

    /**
     * Key for storing the compiler result as a {@link org.gradle.api.plugins.ExtensionContainer extension}.
     */
    static final String JR_JAVAC_RESULT = "JREBEL_ANDROID_JAVAC_RESULT";

    /**
     * Matched by prefix, so any task class whose name starts with this string counts, not only an
     * exact match.
     */
    private static final String INCREMENTAL_SAFEGUARD_CLASS
            = "com.android.build.gradle.tasks.factory.IncrementalSafeguard";

    static void androidIncrementalize(Project project, BaseVariant variant, boolean ignoreRclassesApi) {
        final JavaCompile javac = variant.getJavaCompile();

        ReloadableJarLookup jarLookup = new ReloadableJarLookup(
                () -> LibExpandUtil.obtainReloadableJars(javac, project));

        ReloadableAarLookup aarLookup = new ReloadableAarLookup(
                () -> LibExpandUtil.obtainReloadableAars(variant, project, Compat.AAR));

        ReloadableJarLookup directJarLookup = new ReloadableJarLookup(
                () -> Compat.AAR.getDirectReloadableJars(
                        Variants.data(variant), project
                ));

        // A file is reloadable if any lookup accepts it; Predicate.or tries the jar lookup, then
        // the direct-jar lookup, then the AAR lookup, and stops at the first true.
        final Predicate<File> reloadableJarLookup =
                jarLookup.or(directJarLookup).or(aarLookup);

        incrementalize(project, javac, reloadableJarLookup, ignoreRclassesApi);
    }

    static void javaIncrementalize(Project project, JavaCompile javac) {
        ReloadableJarLookup jarLookup = new ReloadableJarLookup(
                () -> LibExpandUtil.obtainReloadableJars(javac, project));

        // Plain Java modules always pass false for the R-classes flag.
        incrementalize(project, javac, jarLookup, false);
    }

    private static void incrementalize(Project project,
                                       JavaCompile javac,
                                       Predicate<File> reloadableJarLookup,
                                       boolean ignoreRclassesApi) {

        // The name comes from javac's, e.g. compileDebugJavaWithJavac gives
        // jrIncrementalizeCompileDebugJavaWithJavac; Gradle's create throws if that name already
        // exists, so this may run only once per javac task.
        IncrementalizeTask incrementalizeTask = project.getTasks()
                .create("jrIncrementalize" + capitalize(javac.getName()), IncrementalizeTask.class);
        incrementalizeTask.setJavac(javac);
        incrementalizeTask.setReloadableJarLookup(reloadableJarLookup);
        incrementalizeTask.setIgnoreRClassesApi(ignoreRclassesApi);

        // We need to inject our incrementalize task into task dependency chain:
        //     beforeJr -> javac   --> afterJr         becomes
        //     beforeJr -> incJr -> javac   --> afterJr
        // Also android Incremental Safeguard creates dependent task which needs
        // to be disabled so it doesn't try to break our compilation.
        Set<? extends Task> deps = Tasks.allDeps(javac);
        // A safeguard task is not made a prerequisite. Its own dependencies are, and the safeguard
        // is made to depend on the new task, so it runs afterwards and can still be disabled in
        // time.
        for (Task dep : deps) {
            if (dep.getClass().getName().startsWith(INCREMENTAL_SAFEGUARD_CLASS)) {
                incrementalizeTask.addSafeguardTask(dep);
                for (Task safeguardDep : Tasks.allDeps(dep)) {
                    incrementalizeTask.dependsOn(safeguardDep);
                }
                dep.dependsOn(incrementalizeTask);
            } else {
                // Every other javac dependency also becomes a dependency of the new task, so the
                // task runs after all of them.
                incrementalizeTask.dependsOn(dep);
            }
        }

        // javac keeps its original dependencies; this edge only adds the new task ahead of it.
        javac.dependsOn(incrementalizeTask);
    }

    /**
     * Empty input returns "" so that charAt(0) is never called on an empty string.
     */
    private static String capitalize(String s) {
        if (s.isEmpty()) {
            return "";
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
