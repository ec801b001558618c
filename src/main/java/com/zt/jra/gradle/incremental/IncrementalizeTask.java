/*
 * Gradle task that runs before a javac task and decides whether JRebel's incremental compiler
 * replaces javac's own action. In order, it checks a user property, the Gradle API level, Kapt 1
 * stub generation with Kotlin, and Error Prone. The first failing check records a disable reason
 * on javac and leaves its actions alone. If every check passes, it swaps in a JrJavacAction,
 * disables the collected safeguard tasks, and adds the JRebel version as a javac input. The
 * setters must be called before the task runs.
 */
package com.zt.jra.gradle.incremental;

import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.jra.gradle.Tasks;
import com.zt.jra.gradle.Util;
import com.zt.jrebel.android.java.incremental.CompilerResult;
import com.zt.jrebel.android.java.incremental.JavaCompiler;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.gradle.api.Action;
import org.gradle.api.DefaultTask;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.tasks.TaskAction;
import org.gradle.api.tasks.compile.JavaCompile;

public class IncrementalizeTask extends DefaultTask {

    static final Logger log = LoggerFactory.getLogger(IncrementalizeTask.class);

    /**
     * Filled by Compilation with safeguard tasks found among javac's dependencies; they are
     * disabled only when the action swap actually happens.
     */
    private final List<Task> safeguardTasks = new ArrayList<>();
    /**
     * Must be set before the action runs; both disableWithReason and the swap dereference it.
     */
    private JavaCompile javac;
    private Predicate<File> reloadableJarLookup;
    private boolean ignoreRClassesApi;

    void addSafeguardTask(Task safeguardTask) {
        this.safeguardTasks.add(safeguardTask);
    }

    void setJavac(JavaCompile javac) {
        this.javac = javac;
    }

    void setReloadableJarLookup(Predicate<File> reloadableJarLookup) {
        this.reloadableJarLookup = reloadableJarLookup;
    }

    void setIgnoreRClassesApi(boolean ignoreRClassesApi) {
        this.ignoreRClassesApi = ignoreRClassesApi;
    }

    @TaskAction
    public void incrementalize() {

        Project project = getProject();

        // Each check returns as soon as it matches, so at most one disable reason is recorded per
        // run.
        if (!Util.getBooleanProp(project, GradleArgs.OPT_INCREMENTAL)) {
            disableWithReason("explicitly disabled by user");
            return;
        }

        if (isGradleTooOld()) {
            disableWithReason("old Gradle version detected (2.4 or later required)");
            return;
        }

        // Kotlin is detected by either plugin id, and the flag is also passed on to JrJavacAction.
        boolean isKotlin = project.getPlugins().hasPlugin("kotlin")
                || project.getPlugins().hasPlugin("kotlin-android");

        if (isKotlin && isKapt1Enabled()) {
            log.debug("Kapt with genStubs is enabled, disabling inc javac");
            disableWithReason("Kapt 1 detected");
            return;
        }

        if (project.getPlugins().hasPlugin("net.ltgt.errorprone")
                || project.getPlugins().hasPlugin("net.ltgt.errorprone-base")) {
            disableWithReason("Error Prone detected");
            return;
        }

        boolean tracelogging = Util.getBooleanProp(project, GradleArgs.TRACE_LOGGING);
        boolean forceSerialization = Util.getBooleanProp(project, GradleArgs.FORCE_SERIALIZATION);

        JrJavacAction ourAction = new JrJavacAction(
                IncrementalJavacPlugin.jrebelVersion,
                reloadableJarLookup,
                javac,
                isKotlin,
                tracelogging,
                forceSerialization,
                ignoreRClassesApi);

        // Reached only when every check passed, so a disabled run keeps javac's own compile
        // action.
        List<Action<? super Task>> newActions = Tasks.swapMainAction(javac, ourAction);

        for (Task safeguardTask : safeguardTasks) {
            safeguardTask.setEnabled(false);
        }

        // Changing javac's actions at execution time works because javac depends on this task and
        // therefore has not started yet.
        javac.setActions(newActions);
        // Make the javac task sensitive to the JRebel version
        javac.getInputs().property("com.zt.jra.version",
                IncrementalJavacPlugin.jrebelVersion);
    }

    /**
     * Probes for an internal Gradle class instead of parsing a version string; if the class is
     * absent, the API is treated as too old.
     */
    private static boolean isGradleTooOld() {
        try {
            // We require new enough Gradle API
            // which was introduced in 2.4
            Class.forName("org.gradle.api.internal.tasks.compile.DefaultJavaCompileSpecFactory");
            return false;
        } catch (ClassNotFoundException e) {
            return true;
        }
    }

    private boolean isKapt1Enabled() {
        Object kapt = getProject().getExtensions().findByName("kapt");
        if (kapt == null) {
            // No Kapt extension, let's assume Kapt 1.x is disabled.
            return false;
        }
        try {
            // getGenerateStubs is read reflectively, so the Kapt extension type is not needed at
            // compile time; any reflection failure is printed and treated as disabled.
            Method m = kapt.getClass().getMethod("getGenerateStubs");
            return (Boolean) m.invoke(kapt);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores a compiler result carrying the given disable reason on the javac task.
     */
    private void disableWithReason(String reason) {
        CompilerResult.Builder result = CompilerResult.builder();
        result.disableReason(reason);

        // Uses the key JrJavacAction stores its result under, so readers of that key see this
        // reason instead of a compile result.
        javac.getExtensions().add(Compilation.JR_JAVAC_RESULT, result.build());
        // Gradle's javac writes the classes now, so the next incremental compile starts afresh
        JavaCompiler.forgetState(javac.getDestinationDir());
    }
}
