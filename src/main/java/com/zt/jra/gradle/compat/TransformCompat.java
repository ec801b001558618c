/*
 * Wraps the Android transform pipeline for a project. It reports whether transforms are on, gives
 * a variant's reloadable resource paths and classpath entries, turns off dexing, and registers a
 * transform along with a callback for its task.
 */
package com.zt.jra.gradle.compat;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.talnolio.jrebel.android.util.layout.ClasspathEntry;

import java.nio.file.Path;
import java.util.List;

import org.gradle.api.Project;
import org.gradle.api.Task;

public interface TransformCompat {

    boolean transformsEnabled();

    List<Path> getReloadableResourcePath(Project project, ApplicationVariant variant);

    List<ClasspathEntry> getClasspath(Project project, ApplicationVariant variant);

    void disableDex(Project project, ApplicationVariant variant);

    /**
     * Receives a registered transform task together with its variant.
     */
    interface TransformTaskRegisteredCallback {
        void onTaskRegistered(Task task, ApplicationVariant variant);
    }

    void addTransformRegisteredCallback(Project project,
                                        AppExtension androidExtension,
                                        TransformTaskRegisteredCallback callback);

    void registerTransform(Project project, AppExtension androidExtension);
}
