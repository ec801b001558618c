/*
 * Gathers build facts about a Gradle Android application project and one of its variants into a
 * ProjectLayout, built through its builder. getLayout is the single public entry point; it pulls
 * paths, versions, SDK levels, signing data and the classpath from the Android plugin, mostly
 * through the Compat helpers. The private helpers read the CompilerResult extension that
 * compilation leaves on JavaCompile tasks. Tasks that did no work are skipped or treated as up to
 * date, so compiler data is only reported for compile tasks that ran in the current build.
 */
package com.zt.jra.gradle.layout;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.AppPlugin;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.android.builder.model.ApiVersion;
import com.android.builder.model.SourceProvider;
import com.talnolio.jrebel.android.util.layout.ClasspathEntry;
import com.talnolio.jrebel.android.util.layout.ProjectLayout;
import com.zt.jra.gradle.Compat;
import com.zt.jra.gradle.JRebelTimingsListener;
import com.zt.jra.gradle.Splits;
import com.zt.jra.gradle.Util;
import com.zt.jra.gradle.libs.AarExpander;
import com.zt.jra.gradle.libs.JarExpander;
import com.zt.jrebel.android.java.incremental.CompilerResult;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.gradle.api.Project;
import org.gradle.api.internal.AbstractTask;
import org.gradle.api.plugins.ExtraPropertiesExtension;
import org.gradle.api.tasks.compile.JavaCompile;

public class LayoutFactory {

    /**
     * Shared logger, used by wasIncremental for debug output about each compile task.
     */
    static final Logger log = LoggerFactory.getLogger(LayoutFactory.class);

    /**
     * Fills the builder in a single pass; preheated and jackEnabled are passed through unchanged,
     * and the timings are whatever the listener has recorded at the moment of the call.
     */
    public static ProjectLayout getLayout(Project project, AppPlugin plugin, AppExtension android, ApplicationVariant variant,
            JRebelTimingsListener jRebelTimingsListener, boolean preheated, boolean jackEnabled) {

        ProjectLayout.Builder jsonLayout = ProjectLayout.builder();

        // Uses the root project's directory even when project is a subproject.
        jsonLayout.setProjectRoot(project.getRootProject().getProjectDir().toPath());

        jsonLayout.setBuildSystemVersion(project.getGradle().getGradleVersion());
        jsonLayout.setAndroidPluginVersion(Util.getAndroidPluginVersion());
        jsonLayout.setRebelPluginVersion(Util.getRebelPluginVersion());

        jsonLayout.setSdkDir(android.getSdkDirectory().toPath());
        jsonLayout.setBuildToolsDir(Compat.BUILDTOOLS.getLocation(plugin).toPath());
        jsonLayout.setZipalignSharedObjects(Compat.BUILDTOOLS.getZipalignSharedObjects(plugin));
        jsonLayout.setApplicationId(variant.getApplicationId());
        jsonLayout.setApplicationVariant(variant.getName());
        jsonLayout.setApk(getApk(project, variant));
        jsonLayout.setResourcePackage(getResourcePackage(project, variant));
        jsonLayout.setAssetsFolder(Compat.VARIANTS.getMergeAssetsOutput(variant).toPath());
        jsonLayout.setBootClassPath(getBootClasspath(android));
        // Both lists come from the transform compat layer; when transforms are disabled, the block
        // below marks library jars as reloadable itself and widens the resource path to match.
        List<ClasspathEntry> classpath = Compat.TRANSFORM.getClasspath(project, variant);
        List<Path> reloadableResourcePath = Compat.TRANSFORM.getReloadableResourcePath(project, variant);
        if (!Compat.TRANSFORM.transformsEnabled()) {
            // "Reloadable" AARs
            classpath = JarExpander.expand(classpath, project, variant);
            classpath = AarExpander.expand(classpath, project, variant, Compat.AAR);

            // reloadable archive entries are also used as resource paths
            reloadableResourcePath = new ArrayList<>(reloadableResourcePath);
            for (ClasspathEntry classpathEntry : classpath) {
                // Only reloadable entries whose archive path is not a directory, such as jar
                // files, are added; reloadable class folders stay out of the resource path.
                if (classpathEntry.isReloadable() && !Files.isDirectory(classpathEntry.getArchivePath())) {
                    reloadableResourcePath.add(classpathEntry.getArchivePath());
                }
            }
        }

        jsonLayout.setClassPath(classpath);
        jsonLayout.setClasspathResourcesPath(reloadableResourcePath);

        jsonLayout.setAnnotationProcessors(getAnnotationProcessors(project));
        jsonLayout.setUnknownAnnotationProcessors(getUnknownAnnotationProcessors(project));

        jsonLayout.setJrebelCompile(isJrebelCompile(project));
        // Only set when some compile task that did work reports a disable reason; otherwise the
        // builder keeps its own default.
        getDisabledIncReason(project).ifPresent(jsonLayout::setDisabledIncReason);
        jsonLayout.setPreheated(preheated);

        jsonLayout.setCompileSdkVersion(android.getCompileSdkVersion());
        jsonLayout.setMinSdkVersion(getMinSdkVersion(variant));
        jsonLayout.setTargetSdkVersion(getTargetSdkVersion(variant));
        jsonLayout.setJackEnabled(jackEnabled);

        jsonLayout.setGradleTimings(jRebelTimingsListener.getTimings());

        jsonLayout.setGradleFiles(getGradleFiles(project));

        // One manifest path per source provider of the variant, in the order getSourceSets returns
        // them.
        jsonLayout.setManifestFiles(variant.getSourceSets().stream()
                .map(SourceProvider::getManifestFile)
                .map(File::toPath)
                .collect(Collectors.toList()));

        jsonLayout.setBuildDirectory(project.getBuildDir().toPath());
        // For example, a variant named "debug" gives <buildDir>/jrebel/data/debug.
        jsonLayout.setRebelDataDir(project.getBuildDir().toPath().resolve("jrebel/data").resolve(variant.getName()));

        // Store and key fields are copied only when the variant reports that signing is ready;
        // otherwise they stay unset in the layout.
        if (variant.isSigningReady()) {
            jsonLayout.setStoreFile(variant.getSigningConfig().getStoreFile().toPath());
            jsonLayout.setStoreType(variant.getSigningConfig().getStoreType());
            jsonLayout.setStorePassword(variant.getSigningConfig().getStorePassword());
            jsonLayout.setKeyAlias(variant.getSigningConfig().getKeyAlias());
            jsonLayout.setKeyPassword(variant.getSigningConfig().getKeyPassword());
        }

        // More than one variant output means APK splits are in use; a single output gives false.
        jsonLayout.setSplitsEnabled(Compat.VARIANTS.outputs(variant).size() > 1);

        return jsonLayout.build();
    }

    /**
     * Splits.selectOutput picks one output of the variant, and the compat layer maps that output
     * to the APK path.
     */
    private static Path getApk(Project project, ApplicationVariant variant) {
        return Compat.OUTPUT.getOutputApk(project, Splits.selectOutput(project, variant, Compat.VARIANTS));
    }

    /**
     * Collects processor names from every Java compile task in the whole build that did work and
     * carries a CompilerResult; names repeated across tasks are kept, since nothing removes
     * duplicates.
     */
    private static List<String> getAnnotationProcessors(Project project) {
        return getAllJavacTasks(project).stream()
                .filter(AbstractTask::getDidWork)
                .map(javac -> javac.getExtensions().findByType(CompilerResult.class))
                .filter(Objects::nonNull)
                .flatMap(result -> result.processors().stream())
                .collect(Collectors.toList());
    }

    /**
     * Same walk as getAnnotationProcessors, but collects each result's unknownProcessors instead.
     */
    private static List<String> getUnknownAnnotationProcessors(Project project) {
        return getAllJavacTasks(project).stream()
                .filter(AbstractTask::getDidWork)
                .map(javac -> javac.getExtensions().findByType(CompilerResult.class))
                .filter(Objects::nonNull)
                .flatMap(result -> result.unknownProcessors().stream())
                .collect(Collectors.toList());
    }

    /**
     * Uses the same selected output as getApk. An extra property "processedResourcePackage" on the
     * process-resources task takes precedence and must hold a File, or the cast fails; without it
     * the path comes from the AAPT compat lookup.
     */
    private static Path getResourcePackage(Project project, ApplicationVariant variant) {
        ProcessAndroidResources processResources =
                Splits.selectOutput(project, variant, Compat.VARIANTS).getProcessResources();
        ExtraPropertiesExtension ext = processResources.getExtensions().getExtraProperties();
        if (ext.has("processedResourcePackage")) {
            return ((File) ext.get("processedResourcePackage")).toPath();
        }
        return Compat.AAPT.getResourcePackage(processResources, variant).toPath();
    }

    /**
     * True only when no compile task anywhere in the build reports a disable reason, and true for
     * an empty task list; the loop keeps going after a false so that wasIncremental logs every
     * task.
     */
    private static boolean isJrebelCompile(Project project) {
        boolean wasIncremental = true;
        for (JavaCompile javaCompile : getAllJavacTasks(project)) {
            if (!wasIncremental(javaCompile)) {
                wasIncremental = false;
            }
        }
        return wasIncremental;
    }

    /**
     * A task that did no work, or has no CompilerResult, counts as incremental; only a present
     * disableReason gives false.
     */
    private static boolean wasIncremental(JavaCompile javac) {
        if (!javac.getDidWork()) {
            log.debug("javac task {} was up to date", javac);
            return true;
        }
        CompilerResult result = javac.getExtensions().findByType(CompilerResult.class);
        if (result != null) {
            result.disableReason().ifPresent(reason -> log.debug("Incremental compilation for {} is disabled because it uses {}",
                    javac, reason));
            return !result.disableReason().isPresent();
        }
        return true;
    }

    /**
     * Gathers the JavaCompile tasks of every project under the root, so the compiler results
     * depend on the whole build and not only on this project.
     */
    private static List<JavaCompile> getAllJavacTasks(Project project) {
        List<JavaCompile> ret = new ArrayList<>();
        for (Project p : project.getRootProject().getAllprojects()) {
            ret.addAll(p.getTasks().withType(JavaCompile.class));
        }
        return ret;
    }

    /**
     * Returns the first reason in the order of getAllJavacTasks, so later reasons are dropped;
     * tasks that did no work are skipped, as in wasIncremental.
     */
    private static Optional<String> getDisabledIncReason(Project project) {
        for (JavaCompile javaCompile : getAllJavacTasks(project)) {
            if (!javaCompile.getDidWork()) {
                continue;
            }
            CompilerResult compilationResult = javaCompile.getExtensions().findByType(CompilerResult.class);
            if (compilationResult != null) {
                Optional<String> disableReason = compilationResult.disableReason();
                if (disableReason.isPresent()) {
                    return disableReason;
                }
            }
        }
        return Optional.empty();
    }

    private static List<Path> getBootClasspath(AppExtension android) {
        List<Path> ret = new ArrayList<>();
        for (File file : android.getBootClasspath()) {
            ret.add(file.toPath());
        }
        return ret;
    }

    /**
     * Returns null when the merged flavor has no minSdkVersion, so the layout gets null rather
     * than a default API level; getTargetSdkVersion follows the same rule.
     */
    private static Integer getMinSdkVersion(ApplicationVariant variant) {
        ApiVersion minSdk = variant.getMergedFlavor().getMinSdkVersion();
        if (minSdk == null) {
            return null;
        }
        return minSdk.getApiLevel();
    }

    private static Integer getTargetSdkVersion(ApplicationVariant variant) {
        ApiVersion targetSdk = variant.getMergedFlavor().getTargetSdkVersion();
        if (targetSdk == null) {
            return null;
        }
        return targetSdk.getApiLevel();
    }

    /**
     * Build files of every project in the build; any project whose getBuildFile returns null is
     * skipped.
     */
    private static List<Path> getGradleFiles(Project project) {
        List<Path> ret = new ArrayList<>();
        for (Project p : project.getRootProject().getAllprojects()) {
            File buildFile = p.getBuildFile();
            if (buildFile != null) {
                ret.add(buildFile.toPath());
            }
        }
        return ret;
    }

}
